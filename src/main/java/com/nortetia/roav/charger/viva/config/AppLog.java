package com.nortetia.roav.charger.viva.config;

import android.text.format.DateFormat;

import com.nortetia.roav.log.VLog;

import java.io.File;

/**
 * The app's static logger over {@link VLog}: logcat outside PR builds, and a file per process
 * start under {@link AppConfig#STORAGE_DIR_APP} (info and above), such as
 * "2024-01-31 09-05-00 app.log".
 */
public final class AppLog {

    public static final String TAG = "RoavViva";

    private static final VLog sLog;

    static {
        VLog.FileConfig fileConfig = new VLog.FileConfig(new File(AppConfig.STORAGE_DIR_APP,
                DateFormat.format("yyyy-MM-dd HH-mm-ss", System.currentTimeMillis()) + " app.log"));
        fileConfig.levelsToFile = VLog.FileConfig.LEVELS_AS_RELEASE;
        sLog = VLog.get(new VLog.Builder()
                .tag(TAG)
                .enable(true)
                .consoleConfig(new VLog.ConsoleConfig(!AppConfig.isPR()))
                .fileConfig(fileConfig)
                .build());
    }

    private AppLog() {
    }

    public static void v(String msg) {
        sLog.v(msg);
    }

    public static void v(String tag, String msg) {
        sLog.v(tag, msg);
    }

    public static void d(String msg) {
        sLog.d(msg);
    }

    public static void d(String tag, String msg) {
        sLog.d(tag, msg);
    }

    public static void i(String msg) {
        sLog.i(msg);
    }

    public static void w(String msg) {
        sLog.w(msg);
    }

    public static void w(String tag, String msg) {
        sLog.w(tag, msg);
    }

    public static void e(String msg) {
        sLog.e(msg);
    }

    public static void e(String tag, String msg) {
        sLog.e(tag, msg);
    }

    public static void wtf(Throwable t) {
        sLog.wtf(t);
    }
}
