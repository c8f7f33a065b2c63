package com.dortevex.hsv.speech.util;

import android.text.format.DateFormat;

import com.nortetia.roav.log.VLog;

import java.io.File;

public final class NuanceLog {
    public static final String TAG = "#nuance";

    /**
     * Must be called before any logging takes effect; until then sLog is null and needLog is
     * false, so every call is silently dropped.
     */
    public static void setDebug(boolean debug, File logDir, boolean consoleLog, boolean needLog) {
        File logFile = null;
        if (logDir != null) {
            // A null logDir leaves logFile null, which is passed on to the file config as is.
            // Otherwise each call names a fresh file after the current time, for example
            // "2024-01-31 09-05-00 nuance.log".
            logFile = new File(logDir, DateFormat.format("yyyy-MM-dd HH-mm-ss", System.currentTimeMillis()) + " nuance.log");
        }
        sLog = VLog.get(new VLog.Builder()
                .tag(TAG)
                .enable(debug)
                .consoleConfig(new VLog.ConsoleConfig(consoleLog))
                .fileConfig(new VLog.FileConfig(logFile))
                .build());
        // needLog gates every public method independently of the debug flag handed to VLog.
        NuanceLog.mNeedLog = needLog;
    }

    public static void v(String s) {
        if (mNeedLog)
            vLog(TAG, s);
    }

    public static void vCheck(String s) {
        if (mNeedLog)
            vLog(TAG, s);
    }

    private static void v(String prefix, String s) {
        if (mNeedLog)
            vLog(TAG, prefix + " " + s);
    }

    private static void vLog(String tag, String s) {
        // The field is read into a local once so the null check and the call use the same
        // instance.
        VLog log = sLog;
        if (log != null && mNeedLog)
            log.v(tag, s);
    }

    public static void d(String s) {
        if (mNeedLog)
            dLog(TAG, s);
    }

    public static void dCheck(String s) {
        if (mNeedLog)
            dLog(TAG, s);
    }

    private static void d(String prefix, String s) {
        if (mNeedLog)
            dLog(TAG, prefix + " " + s);
    }

    private static void dLog(String tag, String s) {
        VLog log = sLog;
        if (log != null && mNeedLog)
            log.d(tag, s);
    }

    public static void i(String s) {
        if (mNeedLog)
            iLog(TAG, s);
    }

    public static void iCheck(String s) {
        if (mNeedLog)
            iLog(TAG, s);
    }

    private static void i(String prefix, String s) {
        if (mNeedLog)
            iLog(TAG, prefix + " " + s);
    }

    private static void iLog(String tag, String s) {
        VLog log = sLog;
        if (log != null && mNeedLog)
            log.i(tag, s);
    }

    public static void e(String s) {
        if (mNeedLog)
            eLog(TAG, s);
    }

    public static void eCheck(String s) {
        if (mNeedLog)
            eLog(TAG, s);
    }

    private static void e(String prefix, String s) {
        if (mNeedLog)
            eLog(TAG, prefix + " " + s);
    }

    private static void eLog(String tag, String s) {
        VLog log = sLog;
        if (log != null && mNeedLog)
            log.e(tag, s);
    }

    /**
     * Unlike the other levels, this takes the Throwable itself and does not add the tag.
     */
    public static void wtf(Throwable e) {
        VLog log = sLog;
        if (log != null && mNeedLog)
            log.wtf(e);
    }

    private static boolean mNeedLog = false;

    private static VLog sLog = null;
}
