package com.nortetia.roav.cache.op.async;

import com.nortetia.roav.cache.op.IWriter;

import java.lang.reflect.Type;

/**
 * 在线程池中执行写入操作
 */
public class AsyncWriter implements IAsyncOp {

    private IWriter mWriter;

    private String mPath;

    public AsyncWriter(IWriter writer, String path) {
        mWriter = writer;
        mPath = path;
    }

    /**
     * The write happens only if a callback is given; a null callback makes this call do nothing.
     */
    public void writeString(String data, Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                callback.onWriteFinish(mWriter.writeString(mPath, data));
            }
        });
    }

    public void writeBytes(byte[] data, Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                callback.onWriteFinish(mWriter.writeBytes(mPath, data));
            }
        });
    }

    /**
     * The callback runs on a pool thread. Tasks from all async ops share eight threads, so
     * completion order across calls isn't guaranteed.
     */
    public void writeObject(Object object, Type type, Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                final boolean result = mWriter.writeObject(mPath, object, type);
                callback.onWriteFinish(result);
            }
        });
    }

    public interface Callback {
        void onWriteFinish(boolean result);
    }

}
