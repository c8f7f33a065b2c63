package com.nortetia.roav.log;

import java.io.Closeable;

/**
 * Shared contract for all log sinks; close lets a sink release its resources.
 */
interface ILog extends Closeable {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void wtf(String tag, Throwable t);
}
