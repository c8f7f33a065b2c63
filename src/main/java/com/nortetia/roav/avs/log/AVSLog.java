package com.nortetia.roav.avs.log;

import com.nortetia.roav.log.VLog;
import com.nortetia.roav.utils.file.IOUtils;

/**
 * Static logging facade; every call is a no-op until setDebug has created the logger.
 */
public final class AVSLog {
    public static final String TAG = "AVS";
    private static VLog sLog;

    /**
     * Closes any existing logger before replacing it. Both config parameters are ignored, and the
     * new logger is built with enable(false).
     */
    public static void setDebug(VLog.ConsoleConfig consoleConfig, VLog.FileConfig fileConfig) {
        if (sLog != null) {
            IOUtils.closeQuietly(sLog);
        }
        sLog = VLog.get(new VLog.Builder()
                .tag(TAG)
                .enable(false)
                .build());
    }

    public static void v(String message) {
        if (sLog != null) {
            sLog.v(message);
        }
    }

    public static void d(String message) {
        if (sLog != null) {
            sLog.d(message);
        }
    }

    public static void i(String message) {
        if (sLog != null) {
            sLog.i(message);
        }
    }

    public static void w(String message) {
        if (sLog != null) {
            sLog.w(message);
        }
    }

    public static void e(String message) {
        if (sLog != null) {
            sLog.e(message);
        }
    }

    public static void wtf(Throwable throwable) {
        if (sLog != null) {
            sLog.wtf(throwable);
        }
    }

    public static void v(String tag, String message) {
        if (sLog != null) {
            sLog.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (sLog != null) {
            sLog.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (sLog != null) {
            sLog.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sLog != null) {
            sLog.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sLog != null) {
            sLog.w(tag, message);
        }
    }

    public static void wtf(String tag, Throwable tr) {
        if (sLog != null) {
            sLog.wtf(tag, tr);
        }
    }
}
