package com.nortetia.roav.log;

/**
 * Drops everything; used when logging is off.
 */
final class EmptyLog implements ILog {
    @Override
    public void v(String tag, String msg) {
    }

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
    }

    @Override
    public void w(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg) {
    }

    @Override
    public void wtf(String tag, Throwable t) {
    }

    @Override
    public void close() {
    }
}
