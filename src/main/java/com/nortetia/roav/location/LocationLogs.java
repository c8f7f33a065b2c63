package com.nortetia.roav.location;

import android.text.format.DateFormat;

import com.nortetia.roav.log.VLog;

import java.io.File;

/**
 * Logging goes nowhere until setDebug is called.
 */
public class LocationLogs {
    public static final String TAG = "LocationLogs";
    private static VLog sLogs;

    /**
     * 设置调试器
     *
     * @param outLogFile log文件所在目录
     */
    public static void setDebug(boolean isDebug, File outLogFile) {
        // A null directory gives a null file config, so logs go to the console only.
        File fileName = getFileName(outLogFile);
        sLogs = VLog.get(new VLog.Builder()
                .tag(TAG)
                .enable(isDebug)
                .consoleConfig(new VLog.ConsoleConfig(true))
                .fileConfig(new VLog.FileConfig(fileName))
                .build());
    }

    private static File getFileName(File dir) {
        if (dir != null) {
            long time = System.currentTimeMillis();
            // Example: a call at 14:05:09 on a given day writes to
            // <dir>/<yyyy-MM-dd>/14:05:09.log.
            String name = (String) DateFormat.format("yyyy-MM-dd", time);
            // The colons in the file name are allowed on Android's file systems.
            String fileName = (String) DateFormat.format("HH:mm:ss", time) + ".log";
            File todayDir = new File(dir, name);
            if (!todayDir.exists()) {
                // The mkdirs result is not checked.
                todayDir.mkdirs();
            }
            return new File(todayDir, fileName);

        }
        return null;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (null != sLogs) {
            sLogs.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (null != sLogs) {
            sLogs.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (null != sLogs) {
            sLogs.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (null != sLogs) {
            sLogs.e(tag, msg);
        }
    }

    public static void wtf(Throwable throwable) {
        if (null != sLogs) {
            sLogs.wtf(throwable);
        }
    }
}
