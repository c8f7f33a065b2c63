package com.nortetia.roav.charger.viva.ota;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.nortetia.roav.base.util.FileUtil;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.downloader.LoaderExecutor;
import com.nortetia.roav.downloader.LoaderInfo;
import com.nortetia.roav.downloader.LoaderListener;
import com.nortetia.roav.downloader.error.DownloadException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("ALL")
public class DownloadService extends Service {

    public static final String TAG = "DownloadService";

    private LoaderExecutor mExecutor;
    private Map<String, String> downloadKeyMap = new HashMap<>();

    public static final String EXTRA_ACTION = "extra_action";

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_FILE_PATH = "extra_file_path";
    public static final String EXTRA_FILE_NAME = "extra_file_name";

    public static final int ACTION_UNKNOWN = -1;
    public static final int ACTION_START_DOWNLOAD = 0;
    public static final int ACTION_STOP_DOWNLOAD = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor is a shared singleton; init runs on every service creation with the
        // application context, not the service.
        mExecutor = LoaderExecutor.getInstance();
        mExecutor.init(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is possible when the system restarts the service; then nothing is started
        // or stopped.
        if (intent != null) {
            int action = intent.getIntExtra(EXTRA_ACTION, ACTION_UNKNOWN);
            String downloadUrl = intent.getStringExtra(EXTRA_URL);
            String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
            String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
            // Any other action, including the ACTION_UNKNOWN default, is ignored.
            switch (action) {
                case ACTION_START_DOWNLOAD:
                    startDownload(downloadUrl, filePath, fileName);
                    break;
                case ACTION_STOP_DOWNLOAD:
                    stopDownload(downloadUrl);
                    break;
            }
        }
        // The return value of the base Service decides how the system restarts this service after
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Every callback posts a DownloadEvent keyed by the request url, so subscribers match events
     * by url, not by taskId.
     */
    private void startDownload(final String url, String filePath, String fileName) {
        LoaderInfo request = new LoaderInfo.Builder()
                .url(url)
                .dir(filePath)
                .name(fileName)
                .splitter(5)
                .build();
        // The target directory is created before the download is queued, so the loader can write
        // into it.
        FileUtil.createDir(filePath);
        mExecutor.download(request, new LoaderListener() {
            @Override
            public void onStarted(String taskId) {
                AppLog.i("onStarted: " + url);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONSTARTED));
            }

            @Override
            public void onConnecting(String taskId) {
                AppLog.i("onConnecting: " + url);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONCONNECTING));
            }

            @Override
            public void onConnected(String taskId, long total, long length, boolean isRangeSupport) {
                AppLog.i("onConnected: " + url);
                AppLog.i("onConnected: length = " + length);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONCONNECTED));
            }

            @Override
            public void onDownloading(String taskId, long increase, long progress, int process) {
                AppLog.i("onDownloading: " + process + ":" + url);
                DownloadEvent newEvent = new DownloadEvent(url, DownloadEvent.ACTION_ONDOWNLOADING);
                // Only downloading events carry size and process; every other event leaves them at
                // 0.
                newEvent.setSize(progress);
                newEvent.setProcess(process);
                EventBus.getDefault().post(newEvent);
            }

            @Override
            public void onCompleted(String taskId, String filePath) {
                AppLog.i("onCompleted: " + url);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONCOMPLETED));
            }

            @Override
            public void onPaused(String taskId) {
                AppLog.i("onPaused: " + url);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONPAUSED));
            }

            @Override
            public void onCanceled(String taskId) {
                AppLog.i("onCanceled: " + url);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONCANCELED));
            }

            @Override
            public void onFailed(String taskId, DownloadException e) {
                // The exception is logged, but the posted failure event carries only the url.
                AppLog.wtf(e);
                AppLog.i("onFailed: " + url);
                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ACTION_ONFAILED));
            }
        });
    }

    /**
     * Stopping pauses the task by url rather than cancelling it.
     */
    private void stopDownload(String url) {
        mExecutor.pause(url);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to the enclosing
     * service.
     */
    public class DownloadEvent {

        public static final int ACTION_UNKNOW = -1;
        public static final int ACTION_ONSTARTED = 0;
        public static final int ACTION_ONCONNECTING = 1;
        public static final int ACTION_ONCONNECTED = 2;
        public static final int ACTION_ONDOWNLOADING = 3;
        public static final int ACTION_ONCOMPLETED = 4;
        public static final int ACTION_ONPAUSED = 5;
        public static final int ACTION_ONCANCELED = 6;
        public static final int ACTION_ONFAILED = 7;

        private int mAction;
        private String mUrl;
        private int process = 0;  //进度
        private long mSize = 0L;//已下载或总大小

        public DownloadEvent(String url, int action) {
            mUrl = url;
            mAction = action;
        }

        public long getSize() {
            return mSize;
        }

        public void setSize(long mSize) {
            this.mSize = mSize;
        }

        public int getProcess() {
            return process;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public int getAction() {
            return mAction;
        }

        public void setAction(int mAction) {
            this.mAction = mAction;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String mUrl) {
            this.mUrl = mUrl;
        }
    }
}
