package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for ExoPlayer r2.5's Loader: runs one {@link Loadable} at a time on its own thread and reports to its
 * {@link Callback} on the looper of the thread that started it. A failed load is retried as the callback asks,
 * after (errors - 1) seconds, at most 5; {@link #maybeThrowError()} throws a fatal error, or the current one once
 * the load failed more than its minimum retry count.
 */
public final class Loader {

    /** Something to load. */
    public interface Loadable {

        void cancelLoad();

        boolean isLoadCanceled();

        void load() throws IOException, InterruptedException;
    }

    /** Told how a load ends, on the looper of the thread that started it. */
    public interface Callback<T extends Loadable> {

        void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

        /** Returns {@link #RETRY}, {@link #RETRY_RESET_ERROR_COUNT}, {@link #DONT_RETRY} or {@link #DONT_RETRY_FATAL}. */
        int onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error);
    }

    public static final int RETRY = 0;
    public static final int RETRY_RESET_ERROR_COUNT = 1;
    public static final int DONT_RETRY = 2;
    public static final int DONT_RETRY_FATAL = 3;

    private final ExecutorService executor;
    private LoadTask<?> currentTask;
    private IOException fatalError;

    public Loader(String threadName) {
        executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
    }

    public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, int defaultMinRetryCount) {
        Looper looper = Looper.myLooper();
        Assertions.checkState(looper != null);
        long startTimeMs = SystemClock.elapsedRealtime();
        currentTask = new LoadTask<>(new Handler(looper), loadable, callback, defaultMinRetryCount, startTimeMs);
        currentTask.submit(0);
        return startTimeMs;
    }

    public boolean isLoading() {
        return currentTask != null;
    }

    public void maybeThrowError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
        if (currentTask != null && currentTask.error != null && currentTask.errorCount > currentTask.minRetryCount) {
            throw currentTask.error;
        }
    }

    public void release() {
        if (currentTask != null) {
            currentTask.cancel();
        }
        executor.shutdownNow();
    }

    private final class LoadTask<T extends Loadable> implements Runnable {

        private final Handler handler;
        private final T loadable;
        private final Callback<T> callback;
        private final int minRetryCount;
        private final long startTimeMs;
        private IOException error;
        private int errorCount;
        private long delayMs;
        private Future<?> future;

        private LoadTask(Handler handler, T loadable, Callback<T> callback, int minRetryCount, long startTimeMs) {
            this.handler = handler;
            this.loadable = loadable;
            this.callback = callback;
            this.minRetryCount = minRetryCount;
            this.startTimeMs = startTimeMs;
        }

        private void submit(long delayMs) {
            this.delayMs = delayMs;
            future = executor.submit(this);
        }

        private void cancel() {
            loadable.cancelLoad();
            future.cancel(true);
            currentTask = null;
            long nowMs = SystemClock.elapsedRealtime();
            callback.onLoadCanceled(loadable, nowMs, nowMs - startTimeMs, true);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(delayMs);
                loadable.load();
                deliver(null);
            } catch (IOException e) {
                deliver(e);
            } catch (InterruptedException e) {
                // Canceled; cancel() told the callback.
            }
        }

        private void deliver(IOException loadError) {
            handler.post(() -> {
                if (currentTask != this) {
                    return;
                }
                long nowMs = SystemClock.elapsedRealtime();
                if (loadError == null) {
                    currentTask = null;
                    callback.onLoadCompleted(loadable, nowMs, nowMs - startTimeMs);
                    return;
                }
                error = loadError;
                int action = callback.onLoadError(loadable, nowMs, nowMs - startTimeMs, loadError);
                if (action == DONT_RETRY_FATAL) {
                    fatalError = loadError;
                } else if (action != DONT_RETRY) {
                    errorCount = action == RETRY_RESET_ERROR_COUNT ? 1 : errorCount + 1;
                    submit(Math.min((errorCount - 1) * 1000L, 5000L));
                }
            });
        }
    }
}
