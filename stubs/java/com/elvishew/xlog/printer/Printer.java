// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.printer;

/**
 * Where a log line goes.
 */
public interface Printer {
    void println(int logLevel, String tag, String msg);
}
