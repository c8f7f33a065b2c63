package com.nortetia.roav.log;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * A logger made from a {@link VLogConfig}: it writes to the console, to a file and/or to the
 * development checks, as the config enables them. Messages without a tag use the config's tag.
 */
public final class VLog implements Closeable {
    private final String mTag;
    private final ILog mLog;

    private VLog(VLogConfig config) {
        mTag = config.tag;
        mLog = LogFactory.create(config);
    }

    public static VLog get(VLogConfig config) {
        return new VLog(config);
    }

    public void v(String msg) {
        v(mTag, msg);
    }

    public void d(String msg) {
        d(mTag, msg);
    }

    public void i(String msg) {
        i(mTag, msg);
    }

    public void w(String msg) {
        w(mTag, msg);
    }

    public void e(String msg) {
        e(mTag, msg);
    }

    public void wtf(Throwable t) {
        wtf(mTag, t);
    }

    public void v(String tag, String msg) {
        mLog.v(tag, msg);
    }

    public void d(String tag, String msg) {
        mLog.d(tag, msg);
    }

    public void i(String tag, String msg) {
        mLog.i(tag, msg);
    }

    public void w(String tag, String msg) {
        mLog.w(tag, msg);
    }

    public void e(String tag, String msg) {
        mLog.e(tag, msg);
    }

    public void wtf(String tag, Throwable t) {
        mLog.wtf(tag, t);
    }

    /**
     * Writes out what is pending and releases the log file.
     */
    @Override
    public void close() throws IOException {
        mLog.close();
    }

    /**
     * Everything a VLog is made from; build it with {@link Builder}.
     */
    public static class VLogConfig {
        public String tag;
        public boolean enable;
        public ConsoleConfig consoleConfig;
        public FileConfig fileConfig;
        public DetectConfig detectConfig;
    }

    /**
     * Builds a {@link VLogConfig}.
     */
    public static class Builder {
        private final VLogConfig mConfig = new VLogConfig();

        public Builder tag(String tag) {
            mConfig.tag = tag;
            return this;
        }

        public Builder enable(boolean enable) {
            mConfig.enable = enable;
            return this;
        }

        public Builder consoleConfig(ConsoleConfig consoleConfig) {
            mConfig.consoleConfig = consoleConfig;
            return this;
        }

        public Builder fileConfig(FileConfig fileConfig) {
            mConfig.fileConfig = fileConfig;
            return this;
        }

        public Builder detectConfig(DetectConfig detectConfig) {
            mConfig.detectConfig = detectConfig;
            return this;
        }

        public VLogConfig build() {
            return mConfig;
        }
    }

    /**
     * Console (logcat) output, on when output is true.
     */
    public static class ConsoleConfig {
        public boolean output;

        public ConsoleConfig(boolean output) {
            this.output = output;
        }
    }

    /**
     * File output: lines are appended to logFile (none when it is null), after the headers. Only
     * the levels whose letters are in levelsToFile (V, D, I, W, E, F for wtf) are written; null
     * writes all.
     */
    public static class FileConfig {
        /** Info, warnings, errors and wtf, as a release build keeps. */
        public static final String LEVELS_AS_RELEASE = "IWEF";

        public File logFile;
        public String[] headers;
        public String levelsToFile;

        public FileConfig(File logFile) {
            this.logFile = logFile;
        }
    }

    /**
     * Development checks that warn with a Toast: bit 1 of a level's flag checks for CJK text, bit 2
     * for logs arriving too often; 0 checks both.
     */
    public static class DetectConfig {
        public boolean enable;
        public Context context;
        public int detectFlagV;
        public int detectFlagD;
        public int detectFlagI;
        public int detectFlagW;
        public int detectFlagE;
        public int detectFlagWtf;
        public DetectFrequencyParams detectFrequencyParams;

        /**
         * Too often means more than frequencyTimes logs within frequencyTimeInterval ms.
         */
        public static class DetectFrequencyParams {
            public int frequencyTimes = 5;
            public long frequencyTimeInterval = 1000;
        }
    }
}
