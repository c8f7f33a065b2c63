package com.ixnotec.dragon.toolkit.util;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.util.internal.MessageHandler;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Utility that implements a thread capable of receiving messages.
 */
public class WorkerThread {
    private final MessageHandler handler;
    private final Thread thread;

    /**
     * Construct a new worker thread.
     */
    public WorkerThread() {
        this("com.ixnotec.dragon.toolkit.util.WorkerThread");
    }

    /**
     * Construct a named worker thread.
     * 
     * @param threadName The name of the thread.
     */
    public WorkerThread(String threadName) {
        Preconditions.checkNotNull("threadName", threadName);

        // The handler is created here but not set up until the thread runs, so messages posted
        // before start() depend on MessageHandler's own buffering.
        this.handler = new MessageHandler();
        this.thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                // The Looper must be prepared on this thread before the handler binds to it, and
                // loop() blocks until quit.
                Looper.prepare();
                handler.setup();
                Looper.loop();
            }
        }, threadName);
    }

    /**
     * Start the internal thread.
     */
    public void start() {
        thread.start();
    }

    /**
     * Stop the internal thread.
     */
    public void stop() {
        // Quit is posted as a message, so messages already in the queue run before the loop ends.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Runs on the worker thread, so myLooper() is this worker's Looper.
                Looper.myLooper().quit();
            }
        });
    }

    /**
     * Get a handler to post messages to this worker thread's queue.
     * 
     * @return A Handler that can receive messages.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Get the internal Thread.
     * 
     * @return The internal Thread of the worker
     */
    public Thread getThread() {
        return thread;
    }
}
