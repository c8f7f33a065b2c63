package com.nortetia.roav.cache.op.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步操作共用的线程池
 */
public interface IAsyncOp {

    int MAX_THREAD_NUM = 8;

    /**
     * One pool for all async ops; tasks beyond eight wait in its queue.
     */
    ExecutorService sAsyncThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);

}
