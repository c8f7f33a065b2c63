// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.formatter.message.throwable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats a throwable as its stack trace.
 */
public class DefaultThrowableFormatter {
    public String format(Throwable tr) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
