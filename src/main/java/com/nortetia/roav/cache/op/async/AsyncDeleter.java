package com.nortetia.roav.cache.op.async;

import com.nortetia.roav.cache.op.IDeleter;
import com.nortetia.roav.cache.strategy.IDeleteStrategy;

/**
 * 在线程池中执行删除操作
 */
public class AsyncDeleter implements IAsyncOp {

    private IDeleter mDeleter;

    private String mPath;

    public AsyncDeleter(IDeleter deleter, String path) {
        mDeleter = deleter;
        mPath = path;
    }

    /**
     * Passes a null strategy through to the deleter.
     */
    public void delete(Callback callback) {
        delete(null, callback);
    }

    /**
     * Runs on the shared pool and returns at once. The delete itself sits inside the null check,
     * so with a null callback nothing is deleted.
     */
    public void delete(IDeleteStrategy deleteStrategy, Callback callback) {
        sAsyncThreadPool.execute(() -> {
            if (callback != null) {
                callback.onDeleteFinished(mDeleter.delete(mPath, deleteStrategy));
            }
        });
    }

    public interface Callback {
        void onDeleteFinished(boolean result);
    }
}
