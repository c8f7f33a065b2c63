package com.dortevex.hsv.speech.util;

public class ErrorUtil {
    private static final String TAG = ErrorUtil.class.getName();

    /**
     * Logs the message of the given error.
     *
     * @param e The error that occurred.
     */
    public static void DefaultErrorHandler(Throwable e) {
        // Logging goes through NuanceLog, so nothing is written unless logging was enabled there;
        // the stack trace is not kept.
        NuanceLog.e(e.getMessage());
    }


}
