package com.nortetia.roav.cache.op;

import java.lang.reflect.Type;

/**
 * 所有读取数据操作都会实现这个接口
 */

public interface IReader {

    /**
     * 直接读取化成字符串
     * @param path  数据路径
     * @return      读取到的数据
     */
    String readString(String path);

    /**
     * 读取化成字节数组
     * @param path  数据路径
     * @return      读取到的数据
     */
    byte[] readBytes(String path);

    /**
     * 读取Object
     * @param path  数据路径
     * @param type  读取的类型
     * @return      读取到的数据
     * @param <T>   类型
     */
    <T> T readObject(String path, Type type);

}
