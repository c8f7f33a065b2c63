package com.nortetia.roav.base.netnew.converter;

/**
 * Implementations here return null on null input or on a parse failure instead of throwing.
 */
public interface IDataConverter {
    <T> T convert(String data, Class<T> clazz);
}
