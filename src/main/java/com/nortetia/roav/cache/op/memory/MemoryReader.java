package com.nortetia.roav.cache.op.memory;

import com.nortetia.roav.cache.op.IReader;

import java.lang.reflect.Type;

public class MemoryReader implements IMemoryCache, IReader {

    private final IReader mReader;

    public MemoryReader(IReader reader) {
        this.mReader = reader;
    }

    @Override
    public String readString(String path) {
        if (path == null) return null;
        MemoryObject memObj = sCacheMap.get(path);
        if (memObj != null) {
            Object obj = memObj.data();
            // A cached value of another type falls through to the wrapped reader instead of
            // failing the cast.
            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
        }
        return mReader.readString(path);
    }

    @Override
    public byte[] readBytes(String path) {
        if (path == null) return null;
        MemoryObject memObj = sCacheMap.get(path);
        if (memObj != null) {
            Object obj = memObj.data();
            if (obj != null && obj instanceof byte[]) {
                return (byte[]) obj;
            }
        }
        return mReader.readBytes(path);
    }

    @Override
    public <T> T readObject(String path, Type type) {
        if (path == null) return null;
        MemoryObject memObj = sCacheMap.get(path);
        if (memObj != null) {
            Object obj = memObj.data();
            // Unchecked cast: any non-null cached value is returned as T, whatever type is
            // requested.
            if (obj != null) return (T) obj;
        }
        return mReader.readObject(path, type);
    }
}
