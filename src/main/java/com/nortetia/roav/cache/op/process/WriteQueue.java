package com.nortetia.roav.cache.op.process;

import com.nortetia.roav.cache.op.IWriter;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WriteQueue implements IWriter {

    /**
     * A single worker runs the writes one at a time in submission order, so later writes to the
     * same path land after earlier ones.
     */
    private static final ExecutorService sWriteThreadPool = Executors.newFixedThreadPool(1);

    private final IWriter mWriter;

    public WriteQueue(IWriter writer) {
        this.mWriter = writer;
    }

    @Override
    public boolean writeString(final String path, final String str) {
        if (mWriter == null) return false;
        sWriteThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mWriter.writeString(path, str);
            }
        });
        // True means queued, not written, and the wrapped writer's result is discarded. A
        // MemoryWriter wrapping this would cache the value before the disk write finishes.
        return true;
    }

    @Override
    public boolean writeBytes(final String path, final byte[] bytes) {
        if (mWriter == null) return false;
        sWriteThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mWriter.writeBytes(path, bytes);
            }
        });
        return true;
    }

    @Override
    public boolean writeObject(final String path, final Object obj, final Type type) {
        if (mWriter == null) return false;
        sWriteThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mWriter.writeObject(path, obj, type);
            }
        });
        return true;
    }
}
