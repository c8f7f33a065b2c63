package com.nortetia.roav.base.netnew;

public interface ProgressListener {
    /**
     * Only the percent is passed to the listener.
     */
    @SuppressWarnings("unused")
    void onProgress(int percent);
}
