package com.nortetia.roav.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Appends lines like "01-31 09:05:00.123 I/tag: msg" to the config's file on one background
 * thread, in call order. The headers go first, one per line, when the file is opened. Levels not
 * in levelsToFile are skipped.
 */
final class FileLog implements ILog {
    private final File mFile;
    private final String[] mHeaders;
    private final String mLevels;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    /** Touched only on the executor thread. */
    private Writer mWriter;

    FileLog(VLog.FileConfig fileConfig) {
        mFile = fileConfig.logFile;
        mHeaders = fileConfig.headers;
        mLevels = fileConfig.levelsToFile;
    }

    @Override
    public void v(String tag, String msg) {
        write('V', tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        write('D', tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        write('I', tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        write('W', tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        write('E', tag, msg);
    }

    @Override
    public void wtf(String tag, Throwable t) {
        write('F', tag, Log.getStackTraceString(t));
    }

    /**
     * Waits (at most a few seconds) for the pending lines, then closes the file.
     */
    @Override
    public void close() throws IOException {
        mExecutor.shutdown();
        try {
            mExecutor.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (mWriter != null) {
                mWriter.close();
                mWriter = null;
            }
        }
    }

    private void write(char level, String tag, String msg) {
        if (mLevels != null && mLevels.indexOf(level) < 0) {
            return;
        }
        final String line = mFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n";
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    append(line);
                }
            });
        } catch (RejectedExecutionException ignore) {
            // closed already
        }
    }

    private synchronized void append(String line) {
        try {
            if (mWriter == null) {
                open();
            }
            mWriter.write(line);
            mWriter.flush();
        } catch (IOException e) {
            Log.e("FileLog", "write " + mFile + " failed: " + e.getMessage());
        }
    }

    private void open() throws IOException {
        File parent = mFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("mkdirs failed: " + parent);
        }
        mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFile, true), "UTF-8"));
        if (mHeaders != null) {
            for (String header : mHeaders) {
                mWriter.write(header + "\n");
            }
        }
    }
}
