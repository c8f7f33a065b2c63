package com.nortetia.roav.cache.op;

import java.lang.reflect.Type;

/**
 * 所有写入操作都会实现这个接口
 */
public interface IWriter {

    /**
     * 写入字符串
     * @param path  路径
     * @param data  数据
     * @return      是否写入成功
     */
    boolean writeString(String path, String data);

    /**
     * 写入字节数组
     * @param path  路径
     * @param data  数据
     * @return      是否写入成功
     */
    boolean writeBytes(String path, byte[] data);

    /**
     * 写入Object
     * @param path    路径
     * @param object  数据
     * @param type    数据的类型
     * @return        是否写入成功
     */
    boolean writeObject(String path, Object object, Type type);
}
