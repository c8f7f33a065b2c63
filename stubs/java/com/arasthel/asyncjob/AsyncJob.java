// Stand-in for AsyncJob (com.arasthel.asyncjob, asyncjob-library), which is not served: only what the callers use.
package com.arasthel.asyncjob;

import java.util.concurrent.ExecutorService;

/**
 * Runs jobs off the calling thread.
 */
public class AsyncJob {

    /**
     * A piece of work to run in the background.
     */
    public interface OnBackgroundJob {
        void doOnBackground();
    }

    /**
     * Runs job on a new thread.
     */
    public static void doInBackground(final OnBackgroundJob job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.doOnBackground();
            }
        }, "AsyncJob").start();
    }

    /**
     * Runs job on executor.
     */
    public static void doInBackground(final OnBackgroundJob job, ExecutorService executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                job.doOnBackground();
            }
        });
    }
}
