// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

import java.util.Arrays;

/**
 * Static logger: each line at or above the level set by init goes to every printer. Before init it logs everything
 * to logcat.
 */
public class XLog {
    private static int sLevel = LogLevel.VERBOSE;
    private static LogConfiguration sConfig = new LogConfiguration.Builder().build();
    private static Printer[] sPrinters = {new AndroidPrinter()};

    public static void init(int level, LogConfiguration config, Printer... printers) {
        sLevel = level;
        sConfig = config;
        sPrinters = printers;
    }

    public static void i(String msg) {
        println(LogLevel.INFO, msg);
    }

    public static void i(String msg, Throwable tr) {
        println(LogLevel.INFO, msg + '\n' + sConfig.throwableFormatter.format(tr));
    }

    public static void w(String msg) {
        println(LogLevel.WARN, msg);
    }

    public static void w(String msg, Throwable tr) {
        println(LogLevel.WARN, msg + '\n' + sConfig.throwableFormatter.format(tr));
    }

    public static void e(String msg) {
        println(LogLevel.ERROR, msg);
    }

    public static void e(String msg, Throwable tr) {
        println(LogLevel.ERROR, msg + '\n' + sConfig.throwableFormatter.format(tr));
    }

    /**
     * Logs the caller's stack at INFO.
     */
    public static void stack() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        println(LogLevel.INFO, sConfig.methodFormatter.format(Arrays.copyOfRange(trace, 1, trace.length)));
    }

    private static void println(int level, String msg) {
        if (level < sLevel) {
            return;
        }
        for (Printer printer : sPrinters) {
            printer.println(level, sConfig.tag, msg);
        }
    }
}
