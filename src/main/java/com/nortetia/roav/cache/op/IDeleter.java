package com.nortetia.roav.cache.op;

import com.nortetia.roav.cache.strategy.IDeleteStrategy;

/**
 * 所有删除数据操作都会实现这个接口
 */
public interface IDeleter {

    /**
     * 删除数据
     * @param path      数据路径
     * @param strategy  删除策略
     * @return          删除结果：true 删除成功，false 删除失败
     */
    boolean delete(String path, IDeleteStrategy strategy);
}
