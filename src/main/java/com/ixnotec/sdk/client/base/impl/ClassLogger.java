package com.ixnotec.sdk.client.base.impl;

import android.util.Log;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;

/** A logger named after its class, writing to the Android log. */
public class ClassLogger extends Logger2 {
    private final String tag;

    public ClassLogger(Class cls) {
        String name = cls.getSimpleName();
        // Android log tags are limited to 23 characters.
        this.tag = name.length() > 23 ? name.substring(0, 23) : name;
    }

    @Override
    public void trace(Object obj) {
        Log.v(tag, String.valueOf(obj));
    }

    @Override
    public void traceThrowable(Object obj, Throwable t) {
        Log.v(tag, String.valueOf(obj), t);
    }

    @Override
    public boolean isTraceEnabled() {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    @Override
    public void error(Object obj) {
        Log.e(tag, String.valueOf(obj));
    }

    @Override
    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    @Override
    public boolean isInfoEnabled() {
        return Log.isLoggable(tag, Log.INFO);
    }

    @Override
    public boolean isWarnEnabled() {
        return Log.isLoggable(tag, Log.WARN);
    }

    @Override
    public boolean isErrorEnabled() {
        return Log.isLoggable(tag, Log.ERROR);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
