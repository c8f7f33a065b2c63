package com.nortetia.roav.cache.op.memory;

import com.nortetia.roav.cache.op.IWriter;

import java.lang.reflect.Type;

public class MemoryWriter implements IMemoryCache, IWriter {

    private final IWriter mWriter;

    public MemoryWriter(IWriter writer) {
        this.mWriter = writer;
    }

    @Override
    public boolean writeString(String path, String str) {
        boolean success = mWriter.writeString(path, str);
        // Memory is updated only when the wrapped writer reports success. The entry is stamped
        // with the current time, which TimeoutReader compares against its valid time.
        if (success) {
            sCacheMap.put(path, new MemoryObject(System.currentTimeMillis(), str));
        }
        return success;
    }

    @Override
    public boolean writeBytes(String path, byte[] bytes) {
        boolean success = mWriter.writeBytes(path, bytes);
        if (success) {
            sCacheMap.put(path, new MemoryObject(System.currentTimeMillis(), bytes));
        }
        return success;
    }

    @Override
    public boolean writeObject(String path, Object obj, Type type) {
        boolean success = mWriter.writeObject(path, obj, type);
        if (success) {
            sCacheMap.put(path, new MemoryObject(System.currentTimeMillis(), obj));
        }
        return success;
    }
}
