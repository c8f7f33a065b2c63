package com.nortetia.roav.cache.op.process;

import com.nortetia.roav.cache.op.IReader;
import com.nortetia.roav.cache.op.memory.IMemoryCache;
import com.nortetia.roav.cache.op.memory.MemoryObject;

import java.io.File;
import java.lang.reflect.Type;

public class TimeoutReader implements IMemoryCache, IReader {

    private final IReader mReader;
    private final long mValidTime;

    public TimeoutReader(IReader reader, long validTime) {
        this.mReader = reader;
        this.mValidTime = validTime;
    }

    @Override
    public String readString(String path) {
        if (path == null) return null;
        // A timed-out path reads as null. Nothing is deleted here.
        if (isTimeout(path)) {
            return null;
        }
        return mReader.readString(path);
    }

    @Override
    public byte[] readBytes(String path) {
        if (path == null) return null;
        if (isTimeout(path)) {
            return null;
        }
        return mReader.readBytes(path);
    }

    @Override
    public <T> T readObject(String path, Type type) {
        if (path == null) return null;
        if (isTimeout(path)) {
            return null;
        }
        return mReader.readObject(path, type);
    }

    /**
     * An entry that is not timed out in memory does not end the check; the file's modification
     * time is still compared. For a missing file, lastModified is 0, so any positive valid time
     * counts it as timed out.
     */
    private boolean isTimeout(String path) {
        MemoryObject memObj = sCacheMap.get(path);
        if (memObj != null && memObj.isTimeOut(mValidTime)) {
            return true;
        } else {
            return mValidTime > 0
                    && mValidTime < System.currentTimeMillis() - new File(path).lastModified();
        }
    }
}
