package com.nortetia.roav.log;

import android.util.Log;

/**
 * Writes to logcat; wtf is logged as an error with the stack trace.
 */
final class AndroidLog implements ILog {
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void wtf(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    @Override
    public void close() {
    }
}
