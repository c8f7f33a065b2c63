package com.nortetia.roav.base.netnew.thread;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide cache of executors keyed by thread count; pools are never shut down or removed.
 */
class ThreadManagerInternal {

    private SparseArray<ExecutorService> threadCache;

    private volatile static ThreadManagerInternal instance;

    private ThreadManagerInternal() {
        threadCache = new SparseArray<>();
    }

    public static ThreadManagerInternal getInstance() {
        if (instance == null) {
            synchronized (ThreadManagerInternal.class) {
                if (instance == null) {
                    // The volatile field keeps other threads from seeing a partly built instance
                    // through the unsynchronized first check.
                    instance = new ThreadManagerInternal();
                }
            }
        }
        return instance;
    }

    /**
     * 获取缓存线程池
     * @param limitId 线程数，同时作为缓存的键，不同的请求类型应该传递不同的id
     */
    public synchronized ExecutorService getThreadPoll(int limitId) {
        ExecutorService service = threadCache.get(limitId);
        if (service != null) {
            return service;
        }
        if (limitId == 1) {
            service = Executors.newSingleThreadExecutor();
        } else {
            // Executors.newFixedThreadPool throws IllegalArgumentException for zero or negative
            // counts, and nothing is cached then.
            service = Executors.newFixedThreadPool(limitId);
        }
        threadCache.put(limitId, service);
        return service;
    }

}
