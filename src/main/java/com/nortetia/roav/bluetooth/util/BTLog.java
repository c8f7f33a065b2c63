package com.nortetia.roav.bluetooth.util;

import android.text.format.DateFormat;

import com.nortetia.roav.log.VLog;

import java.io.File;

/**
 * Static front for VLog. Every call does nothing until setDebug has run.
 */
public final class BTLog {

    public static final String TAG = "BTLog";
    private static VLog sLog = null;

    /**
     * When dir is non-null, each call creates a new file named from the current local time, such
     * as "2024-01-31 09-05-00 bt.log". When dir is null, no file is given.
     */
    public static void setDebug(boolean debug, File dir, boolean console) {
        File file = null;
        if (dir != null) {
            String fileName = DateFormat.format("yyyy-MM-dd HH-mm-ss", System.currentTimeMillis()) + " bt.log";
            file = new File(dir, fileName);
        }
        // This replaces any earlier logger, so later messages go only to the newest configuration.
        sLog = VLog.get(
                new VLog.Builder()
                        .tag(TAG)
                        .enable(debug)
                        .consoleConfig(new VLog.ConsoleConfig(console))
                        .fileConfig(new VLog.FileConfig(file))
                        .build()
        );
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // Logging before setDebug is silently dropped and does not throw.
        if (sLog == null) {
            return;
        }
        sLog.v(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sLog == null) {
            return;
        }
        sLog.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLog == null) {
            return;
        }
        sLog.e(tag, msg);
    }

    public static void wtf(Throwable throwable) {
        if (sLog == null) {
            return;
        }
        sLog.wtf(throwable);
    }

}
