package com.nortetia.roav.cache.op.memory;

import android.util.LruCache;

public interface IMemoryCache {

    int MAX_MEMORY_SIZE = 30;

    /**
     * Shared by every class implementing this interface; holds up to 30 entries and evicts the
     * least recently used one.
     */
    LruCache<String, MemoryObject> sCacheMap = new LruCache<>(MAX_MEMORY_SIZE);
}
