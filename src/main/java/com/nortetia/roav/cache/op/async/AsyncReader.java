package com.nortetia.roav.cache.op.async;

import com.nortetia.roav.cache.op.IReader;

import java.lang.reflect.Type;

/**
 * 在线程池中执行读取操作
 */
public class AsyncReader implements IAsyncOp {

    private IReader mReader;

    private String mPath;

    public AsyncReader(IReader reader, String path) {
        mReader = reader;
        mPath = path;
    }

    /**
     * With a null callback the read never runs; the callback is invoked on a pool thread, not the
     * caller's.
     */
    public void readString(Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                callback.onReadFinish(mReader.readString(mPath));
            }
        });
    }

    public void readBytes(Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                callback.onReadFinish(mReader.readBytes(mPath));
            }
        });
    }

    /**
     * The Object from readObject is passed to an unchecked Callback, so a wrong type fails only
     * when the receiver uses it.
     */
    public void readObject(Type type, Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                final Object data = mReader.readObject(mPath, type);
                callback.onReadFinish(data);
            }
        });
    }

    public interface Callback<T> {
        void onReadFinish(T data);
    }

}
