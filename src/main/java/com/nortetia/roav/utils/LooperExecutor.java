package com.nortetia.roav.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * Runs tasks one by one on its own Looper thread. {@link #requestStop()} lets the tasks already
 * queued run first and then ends the thread; tasks given while stopped are dropped.
 */
public class LooperExecutor implements Executor {
    private HandlerThread mThread;
    private Handler mHandler;

    public synchronized void requestStart() {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("LooperExecutor");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    public synchronized void execute(Runnable command) {
        if (mHandler != null && command != null) {
            mHandler.post(command);
        }
    }

    public synchronized void requestStop() {
        if (mThread == null) {
            return;
        }
        mThread.quitSafely();
        mThread = null;
        mHandler = null;
    }
}
