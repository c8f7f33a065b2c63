package com.nortetia.roav.base.netnew.impl.okhttp;

import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.netnew.ProgressListener;

/**
 * Holds the task fields that decide whether a cached OkHttpClient can be reused.
 */
public class RoavOkhttpClientParam {
    public NetworkTask.NetType type;
    public int threadCount;
    public int timeOutSec;
    public ProgressListener progressListener;
    public String localPath;

    public static RoavOkhttpClientParam networkTask2clientParam(NetworkTask task) {
        RoavOkhttpClientParam retParam = new RoavOkhttpClientParam();

        retParam.type = task.type;
        retParam.threadCount = task.threadCount;
        retParam.timeOutSec = task.timeOutSecs;
        retParam.progressListener = task.progressListener;
        retParam.localPath = task.localPath;

        return retParam;
    }


    /**
     * localPath is left out of equality, so two downloads that differ only in whether a path is
     * set share one client, and also share the interceptors built for the first of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoavOkhttpClientParam that = (RoavOkhttpClientParam) o;

        if (threadCount != that.threadCount) return false;
        if (timeOutSec != that.timeOutSec) return false;
        if (type != that.type) return false;
        // The listener is compared with its own equals, so a new listener instance usually forces
        // a rebuild.
        return progressListener != null ? progressListener.equals(that.progressListener) : that.progressListener == null;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when type is null, while equals accepts a null type.
        int result = type.hashCode();
        result = 31 * result + threadCount;
        result = 31 * result + timeOutSec;
        result = 31 * result + (progressListener != null ? progressListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoavOkhttpClientParam{" +
                "type=" + type +
                ", threadCount=" + threadCount +
                ", timeOutSec=" + timeOutSec +
                '}';
    }
}
