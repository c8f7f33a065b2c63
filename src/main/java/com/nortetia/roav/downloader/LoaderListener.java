package com.nortetia.roav.downloader;

import com.nortetia.roav.downloader.error.DownloadException;

/**
 * Progress of one download, reported one call at a time on the download's own thread. The task
 * id is the download's url. A download ends with exactly one of onCompleted, onPaused, onCanceled
 * or onFailed.
 */
public interface LoaderListener {

    void onStarted(String taskId);

    void onConnecting(String taskId);

    /**
     * @param total          the whole size in bytes, -1 when the server does not say
     * @param length         the bytes still to fetch (less than total when a download resumes)
     * @param isRangeSupport whether the server serves byte ranges, so the download is split and
     *                       can resume
     */
    void onConnected(String taskId, long total, long length, boolean isRangeSupport);

    /**
     * @param increase bytes written since the previous report
     * @param progress bytes written in all, counting those of earlier runs
     * @param percent  progress of total, 0 when the size is unknown
     */
    void onDownloading(String taskId, long increase, long progress, int percent);

    void onCompleted(String taskId, String filePath);

    /**
     * Stopped by {@link LoaderExecutor#pause(String)}; the written parts are kept, and the next
     * download of the url goes on from them.
     */
    void onPaused(String taskId);

    /**
     * Stopped by {@link LoaderExecutor#pause(String)} when nothing can be resumed (the server
     * does not serve byte ranges, or the download was not connected yet); the next download of
     * the url starts over.
     */
    void onCanceled(String taskId);

    void onFailed(String taskId, DownloadException e);
}
