// Stand-in for the early xlog library (com.elvishew.xlog), whose API LogInfra calls and no served version has:
// only what LogInfra uses.
package com.elvishew.xlog;

/**
 * Log levels, the same numbers as android.util.Log.
 */
public class LogLevel {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /** The level's letter in a file line. */
    public static String shortName(int level) {
        switch (level) {
            case VERBOSE: return "V";
            case DEBUG: return "D";
            case INFO: return "I";
            case WARN: return "W";
            default: return "E";
        }
    }
}
