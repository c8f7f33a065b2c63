package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs work one item at a time, in order, on a background thread. The thread ends when idle and
 * is started again by the next item; after {@link #stop()} new items are dropped.
 */
public class TaskQueue {

    /**
     * Work whose result is delivered back: {@link #execute()} runs on the queue's thread, then
     * {@link #onComplete(Object)} runs on the thread that created the task (or on the queue's
     * thread when the creator has no Looper).
     *
     * @param <T> the result type
     */
    public abstract static class Task<T> {
        private final Handler handler;

        public Task() {
            Looper looper = Looper.myLooper();
            this.handler = (looper != null) ? new Handler(looper) : null;
        }

        /** Does the work, on the queue's thread. */
        public abstract T execute();

        /** Receives the result of {@link #execute()}. */
        public abstract void onComplete(T result);

        final void run() {
            final T result = execute();
            if (this.handler == null) {
                onComplete(result);
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete(result);
                    }
                });
            }
        }
    }

    private final ThreadPoolExecutor executor;

    public TaskQueue() {
        this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "TaskQueue");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        this.executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the runnable after the items already queued. */
    public void enqueue(Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            Logger.warn(this, "Task queue stopped, item dropped");
        }
    }

    /** Queues the task after the items already queued. */
    public void enqueue(final Task<?> task) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /** Same as {@link #enqueue(Runnable)}. */
    public void post(Runnable runnable) {
        enqueue(runnable);
    }

    /** Same as {@link #enqueue(Runnable)}. */
    public void execute(Runnable runnable) {
        enqueue(runnable);
    }

    /** Lets the queued items finish and refuses new ones. */
    public void stop() {
        this.executor.shutdown();
    }
}
