// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.formatter.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one file line: time, level letter, tag and message.
 */
public class DefaultLogFormatter {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public synchronized String format(String level, String tag, String msg) {
        return format.format(new Date()) + ' ' + level + '/' + tag + ": " + msg;
    }
}
