package com.ixnotec.dragon.toolkit.util;

import android.util.Log;

import com.ixnotec.dragon.toolkit.util.internal.LogNames;

public final class Logger {
    /**
     * Log a verbose message.
     * 
     * @param clazz The calling class.
     * @param msg The message
     */
    public static void verbose(Object clazz, String msg) {
        Log.v("NMT", format(clazz, msg));
    }

    /**
     * Log debugging information.
     * 
     * @param clazz The calling class.
     * @param msg The message
     */
    public static void debug(Object clazz, String msg) {
        Log.d("NMT", format(clazz, msg));
    }

    /**
     * Log new information.
     * 
     * @param clazz The calling class.
     * @param msg The message
     */
    public static void info(Object clazz, String msg) {
        Log.i("NMT", format(clazz, msg));
    }

    /**
     * Log a warning.
     * 
     * @param clazz The calling class.
     * @param msg The message
     */
    public static void warn(Object clazz, String msg) {
        Log.w("NMT", format(clazz, msg));
    }

    /**
     * Log an error.
     * 
     * @param clazz The calling class.
     * @param msg The message
     */
    public static void error(Object clazz, String msg) {
        Log.e("NMT", format(clazz, msg));
    }

    /**
     * Log an exception.
     * 
     * @param clazz The calling class.
     * @param msg The message
     * @param tr The exception
     */
    public static void error(Object clazz, String msg, Throwable tr) {
        Log.e("NMT", format(clazz, msg), tr);
    }

    private static String format(Object clazz, String msg) {
        // With no caller, the message is logged without a prefix.
        if (clazz == null) return msg;

        final String className;
        // When the nested class keeps its name, no class prefix is added at all.
        if (ObfuscationCheck.isNotObfuscated) {
            className = null;
        } else if (clazz instanceof String) {
            // A String caller is used as the prefix as given.
            className = (String) clazz;
        } else if (clazz instanceof Class<?>) {
            className = LogNames.nameOf((Class<?>) clazz);
        } else {
            // Any other object is logged under its runtime class.
            className = LogNames.nameOf(clazz.getClass());
        }

        // An empty name gives no prefix, avoiding a bare ": " before the message.
        if (className == null || className.length() == 0) {
            return msg;
        } else {
            return className + ": " + msg;
        }
    }

    private static final class ObfuscationCheck {

        /**
         * Computed once when the nested class loads, from whether its own simple name equals
         * "Obf".
         */
        private static final boolean isNotObfuscated = !"Obf".equals(ObfuscationCheck.class.getSimpleName());
    }
}
