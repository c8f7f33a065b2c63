package com.nortetia.roav.cache.op.memory;

import com.nortetia.roav.cache.op.IDeleter;
import com.nortetia.roav.cache.strategy.IDeleteStrategy;

import java.io.File;

public class MemoryDeleter implements IMemoryCache, IDeleter {

    private final IDeleter mDeleter;

    public MemoryDeleter(IDeleter deleter) {
        this.mDeleter = deleter;
    }

    @Override
    public boolean delete(String path, final IDeleteStrategy delStrategy) {
        // Wraps the caller's strategy so that each file it approves is also removed from the
        // shared memory cache, which is keyed by absolute path.
        IDeleteStrategy newDelStrategy = new IDeleteStrategy() {
            @Override
            public boolean delete(File file) {
                boolean delete = delStrategy.delete(file);
                if (delete && file != null) {
                    sCacheMap.remove(file.getAbsolutePath());
                }
                return delete;
            }
        };
        return mDeleter.delete(path, newDelStrategy);
    }
}
