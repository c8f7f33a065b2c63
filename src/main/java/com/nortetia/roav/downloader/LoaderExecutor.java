package com.nortetia.roav.downloader;

import android.app.Application;

import com.nortetia.roav.downloader.batch.BatchInfo;
import com.nortetia.roav.downloader.error.DownloadException;
import com.nortetia.roav.downloader.storage.DownloadDB;
import com.nortetia.roav.downloader.utils.IOCloseUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads, one task per url. When the server serves byte ranges, a download is split into
 * {@link LoaderInfo#getSplitter()} parts fetched at once into the same file, and each part's
 * written count is kept in {@link DownloadDB}, so a paused or failed download goes on from there
 * the next time the url is downloaded. Otherwise the file comes in one piece and starts over.
 */
public class LoaderExecutor {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIME_OUT = 30 * 1000;

    /**
     * A part saves its written count after every this many bytes, and when it stops.
     */
    private static final long SAVE_INTERVAL = 256 * 1024;

    private static LoaderExecutor sInstance;

    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private final Map<String, LoaderTask> mTasks = new ConcurrentHashMap<>();
    private Application mApplication;
    private DownloadDB mDownloadDB;

    private LoaderExecutor() {
    }

    public static synchronized LoaderExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new LoaderExecutor();
        }
        return sInstance;
    }

    /**
     * Opens the resume records; calling it again with the same application does nothing.
     */
    public synchronized void init(Application application) {
        if (mApplication != application) {
            mApplication = application;
            mDownloadDB = new DownloadDB(application);
        }
    }

    /**
     * Starts downloading in the background. While a download of the same url runs, a new request
     * for it is ignored and the running one keeps reporting to its own listener.
     */
    public synchronized void download(LoaderInfo info, LoaderListener listener) {
        if (mDownloadDB == null) {
            throw new IllegalStateException("LoaderExecutor.init was not called");
        }
        if (mTasks.containsKey(info.getUrl())) {
            return;
        }
        LoaderTask task = new LoaderTask(info, listener, mDownloadDB);
        mTasks.put(info.getUrl(), task);
        mExecutorService.execute(task);
    }

    /**
     * Stops the download of the url, if one runs; its listener then gets onPaused, or onCanceled
     * when nothing can be resumed.
     */
    public void pause(String url) {
        LoaderTask task = mTasks.get(url);
        if (task != null) {
            task.mPaused = true;
        }
    }

    private static HttpURLConnection open(String url, long from, long to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        if (from >= 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? to : ""));
        }
        return connection;
    }

    private static int percent(long progress, long total) {
        return total > 0 ? (int) (progress * 100 / total) : 0;
    }

    /**
     * One download: connects, lays out the parts, runs them and reports their progress from its
     * own thread, so the listener is called one call at a time.
     */
    private class LoaderTask implements Runnable {

        private final LoaderInfo mInfo;
        private final LoaderListener mListener;
        private final DownloadDB mDB;
        private final String mKey;
        private final File mFile;

        private volatile boolean mPaused;
        private volatile DownloadException mError;
        private boolean mResumable;

        /**
         * Guarded by this: bytes written in all, and parts still running.
         */
        private long mProgress;
        private int mRunning;

        LoaderTask(LoaderInfo info, LoaderListener listener, DownloadDB db) {
            mInfo = info;
            mListener = listener;
            mDB = db;
            mKey = info.getUrl();
            mFile = new File(info.getDir(), info.getName());
        }

        @Override
        public void run() {
            try {
                mListener.onStarted(mKey);
                load();
            } catch (DownloadException e) {
                mTasks.remove(mKey);
                mListener.onFailed(mKey, e);
            } finally {
                mTasks.remove(mKey);
            }
        }

        private void load() throws DownloadException {
            mListener.onConnecting(mKey);
            long total;
            boolean rangeSupport;
            HttpURLConnection connection = null;
            try {
                // Asking for the whole file as a range tells whether the server serves ranges.
                connection = open(mKey, 0, -1);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException("HTTP " + code + " for " + mKey);
                }
                total = connection.getContentLengthLong();
                rangeSupport = code == HttpURLConnection.HTTP_PARTIAL && total > 0;
            } catch (IOException e) {
                throw new DownloadException("cannot connect to " + mKey, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            List<BatchInfo> batches = prepare(total, rangeSupport);
            long progress = 0;
            for (BatchInfo batch : batches) {
                progress += batch.getFinished();
            }
            mResumable = rangeSupport;
            mListener.onConnected(mKey, total, total < 0 ? -1 : total - progress, rangeSupport);
            if (mPaused) {
                stopped();
                return;
            }

            synchronized (this) {
                mProgress = progress;
                for (BatchInfo batch : batches) {
                    if (batch.getEnd() < 0 || batch.getFinished() < batch.getEnd() - batch.getStart() + 1) {
                        mRunning++;
                        mExecutorService.execute(new PartLoader(batch));
                    }
                }
            }
            long seen = progress;
            long reported = progress;
            boolean running = true;
            while (running) {
                synchronized (this) {
                    while (mRunning > 0 && mProgress == seen) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            mPaused = true;
                        }
                    }
                    seen = mProgress;
                    running = mRunning > 0;
                }
                if (seen != reported && (!running || total <= 0
                        || percent(seen, total) != percent(reported, total))) {
                    mListener.onDownloading(mKey, seen - reported, seen, percent(seen, total));
                    reported = seen;
                }
            }

            if (mError != null) {
                throw mError;
            }
            if (total >= 0 ? seen == total : !mPaused) {
                mDB.delete(mKey);
                mTasks.remove(mKey);
                mListener.onCompleted(mKey, mFile.getPath());
            } else if (mPaused) {
                stopped();
            } else {
                throw new DownloadException("got " + seen + " of " + total + " bytes of " + mKey);
            }
        }

        /**
         * Returns the saved parts when they fit this file, otherwise makes the file anew, splits
         * it and saves the new parts (only when the server serves ranges, since nothing else can
         * resume).
         */
        private List<BatchInfo> prepare(long total, boolean rangeSupport) throws DownloadException {
            List<BatchInfo> saved = mDB.getBatchInfoList(mKey);
            if (rangeSupport && !saved.isEmpty() && mFile.length() == total) {
                long end = -1;
                boolean sameUrl = true;
                for (BatchInfo batch : saved) {
                    end = Math.max(end, batch.getEnd());
                    sameUrl &= mKey.equals(batch.getUrl());
                }
                if (sameUrl && end == total - 1) {
                    return saved;
                }
            }
            mDB.delete(mKey);
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(mFile, "rw");
                file.setLength(Math.max(total, 0));
            } catch (IOException e) {
                throw new DownloadException("cannot write " + mFile, e);
            } finally {
                IOCloseUtils.close(file);
            }

            List<BatchInfo> batches = new ArrayList<>();
            if (!rangeSupport) {
                batches.add(new BatchInfo(mKey, 0, mKey, 0, Math.max(total - 1, -1), 0));
                return batches;
            }
            int parts = (int) Math.min(mInfo.getSplitter(), total);
            long size = total / parts;
            for (int i = 0; i < parts; i++) {
                long start = i * size;
                long end = i == parts - 1 ? total - 1 : start + size - 1;
                BatchInfo batch = new BatchInfo(mKey, i, mKey, start, end, 0);
                mDB.insert(batch);
                batches.add(batch);
            }
            return batches;
        }

        /**
         * A stop keeps resumable parts; otherwise their file and records are of no use.
         */
        private void stopped() {
            // The download is over before its listener hears so: a request from the listener starts anew.
            mTasks.remove(mKey);
            if (mResumable) {
                mListener.onPaused(mKey);
            } else {
                mDB.delete(mKey);
                mFile.delete();
                mListener.onCanceled(mKey);
            }
        }

        private synchronized void progressed(long increase) {
            mProgress += increase;
            notifyAll();
        }

        private synchronized void partStopped(DownloadException error) {
            if (error != null && mError == null) {
                mError = error;
            }
            mRunning--;
            notifyAll();
        }

        /**
         * Fetches one part into its place in the file.
         */
        private class PartLoader implements Runnable {

            private final BatchInfo mBatch;

            PartLoader(BatchInfo batch) {
                mBatch = batch;
            }

            @Override
            public void run() {
                long finished = mBatch.getFinished();
                long saved = finished;
                long from = mBatch.getStart() + finished;
                HttpURLConnection connection = null;
                InputStream input = null;
                RandomAccessFile output = null;
                DownloadException error = null;
                try {
                    connection = open(mKey, mResumable ? from : -1, mBatch.getEnd());
                    int code = connection.getResponseCode();
                    int expected = mResumable ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
                    if (code != expected) {
                        throw new DownloadException("HTTP " + code + " for part " + mBatch.getId() + " of " + mKey);
                    }
                    input = connection.getInputStream();
                    output = new RandomAccessFile(mFile, "rw");
                    output.seek(from);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while (!mPaused && mError == null && (read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        finished += read;
                        if (mResumable && finished - saved >= SAVE_INTERVAL) {
                            mDB.update(mKey, mBatch.getId(), finished);
                            saved = finished;
                        }
                        progressed(read);
                    }
                    if (!mPaused && mError == null && mBatch.getEnd() >= 0
                            && finished < mBatch.getEnd() - mBatch.getStart() + 1) {
                        throw new DownloadException("part " + mBatch.getId() + " of " + mKey + " ended early");
                    }
                } catch (IOException e) {
                    error = new DownloadException("part " + mBatch.getId() + " of " + mKey + " broke off", e);
                } catch (DownloadException e) {
                    error = e;
                } finally {
                    IOCloseUtils.close(input);
                    IOCloseUtils.close(output);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (mResumable && finished != saved) {
                        mDB.update(mKey, mBatch.getId(), finished);
                    }
                    partStopped(error);
                }
            }
        }
    }
}
