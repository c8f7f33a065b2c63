package com.nortetia.roav.base.netnew.thread;

import java.util.concurrent.ExecutorService;

/**
 * 获取线程池
 */
public class ThreadManager {
    /**
     * 获取缓存线程池
     * @param limitId 线程数，同时作为缓存的键，不同的请求类型应该传递不同的id
     */
    public static ExecutorService getThreadPoll(int limitId){
        // The same limitId always returns the same cached pool, so two request types sharing an id
        // also share its threads.
        return ThreadManagerInternal.getInstance().getThreadPoll(limitId);
    }
}
