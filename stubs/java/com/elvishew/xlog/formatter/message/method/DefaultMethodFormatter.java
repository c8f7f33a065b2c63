// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog.formatter.message.method;

/**
 * Formats a call stack, one frame a line.
 */
public class DefaultMethodFormatter {
    public String format(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stack) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("\tat ").append(element);
        }
        return sb.toString();
    }
}
