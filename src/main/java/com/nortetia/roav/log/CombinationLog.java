package com.nortetia.roav.log;

import java.io.IOException;
import java.util.List;

/**
 * Hands every message to each of its logs.
 */
final class CombinationLog implements ILog {
    private final List<ILog> mLogs;

    CombinationLog(List<ILog> logs) {
        mLogs = logs;
    }

    @Override
    public void v(String tag, String msg) {
        for (ILog log : mLogs) {
            log.v(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        for (ILog log : mLogs) {
            log.d(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        for (ILog log : mLogs) {
            log.i(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        for (ILog log : mLogs) {
            log.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        for (ILog log : mLogs) {
            log.e(tag, msg);
        }
    }

    @Override
    public void wtf(String tag, Throwable t) {
        for (ILog log : mLogs) {
            log.wtf(tag, t);
        }
    }

    /**
     * Closes every log, then throws the first failure, if any.
     */
    @Override
    public void close() throws IOException {
        IOException first = null;
        for (ILog log : mLogs) {
            try {
                log.close();
            } catch (IOException e) {
                first = first == null ? e : first;
            }
        }
        if (first != null) {
            throw first;
        }
    }
}
