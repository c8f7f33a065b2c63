package com.nortetia.roav.charger.viva.log;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.arasthel.asyncjob.AsyncJob;
import com.nortetia.roav.base.netnew.BaseResponse;
import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkCenter;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.util.S3Util;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.ota.RoavNetworkTaskBuild;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.S3Constants;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.file.FileUtils;
import com.nortetia.roav.utils.file.ZipUtils;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.NetworkUtils;
import com.nortetia.roav.utils.system.PermissionUtils;
import com.nortetia.roav.utils.system.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Started service that moves, zips and uploads logs, then stops itself whether the upload succeeds
 * or fails.
 */
public class LogUploadService extends Service {

    public static final String EXTRA_FILTER_MODIFY_TIME = "com.nortetia.roav.charger.viva.FILTER_MODIFY_TIME";

    private static final String TAG = LogUploadService.class.getSimpleName();

    // 日志上传监听器
    private List<LogUploadListener> mListeners = new ArrayList<>();

    // 是否日志正在上传中
    private boolean mInUploading;

    // S3 日志上传工具
    private TransferUtility mTransferUtil;

    /**
     * Bound clients use this to reach the service and register listeners.
     */
    public static class LocalBinder extends Binder {

        private LogUploadService service;

        private LocalBinder(LogUploadService service) {
            this.service = service;
        }

        public LogUploadService getService() {
            return service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTransferUtil = S3Util.getTransferUtility(
                this,
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.fromName("us-west-2"));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start during an upload is dropped, so only one upload runs at a time.
        if (mInUploading) {
            AppLog.w(TAG, "Log is in uploading, ignore this action.");
        } else {
            if (intent != null) {
                AppLog.v(TAG, "Start to upload logs.");
                // With no extra, Long.MAX_VALUE lets every file through the modify-time filter.
                long filterModifyTime = intent.getLongExtra(EXTRA_FILTER_MODIFY_TIME, Long.MAX_VALUE);
                start(filterModifyTime);
            } else {
                // A null intent means the service was restarted with nothing to do, so it stops at
                // once.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Duplicates are ignored so that a listener is notified only once.
     */
    public void registerLogUploadListener(LogUploadListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterLogUploadListener(LogUploadListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The flag is set before the async work begins and cleared in both callbacks, before stopSelf.
     */
    private void start(long filterModifyTime) {
        mInUploading = true;
        upload(filterModifyTime, new LogUploadListener() {
            @Override
            public void onSuccess() {
                AppLog.d(TAG, "Upload log succeed.");
                CollectionUtils.forEach(mListeners, LogUploadListener::onSuccess);
                mInUploading = false;
                stopSelf();
            }

            @Override
            public void onError(LogUploadException e) {
                AppLog.e(TAG, "Upload log failed: " + e.getMessage());
                CollectionUtils.forEach(mListeners, listener -> listener.onError(e));
                mInUploading = false;
                stopSelf();
            }
        });
    }

    /**
     * 上传日志文件到 AWS S3
     */
    private void upload(long filterModifyTime, LogUploadListener listener) {
        // Zero or a negative limit would match no file, so it fails early rather than uploading
        // nothing.
        if (filterModifyTime <= 0) {
            listener.onError(new LogUploadException("invalid filter modify time."));
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            listener.onError(new LogUploadException("network is disconnected"));
            return;
        }

        // Both storage permissions are checked because files are read, deleted and written outside
        // the app.
        if (!PermissionUtils.queryPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listener.onError(new LogUploadException("android.permission.READ_EXTERNAL_STORAGE unauthorized"));
            return;
        }

        if (!PermissionUtils.queryPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listener.onError(new LogUploadException("android.permission.WRITE_EXTERNAL_STORAGE unauthorized"));
            return;
        }

        AsyncJob.doInBackground(() -> {
            AppLog.v(TAG, "Step 1: check log files.");
            String sourceLogDirPath = AppConfig.STORAGE_DIR;
            // Logs are collected from the parent of STORAGE_DIR, so sibling folders are included
            // as well.
            File sourceLogDir = new File(sourceLogDirPath).getParentFile();
            if (!sourceLogDir.exists() || FileUtils.sizeOf(sourceLogDir) <= 0) {
                listener.onError(new LogUploadException("no log file exists."));
                return;
            }
            AppLog.v(TAG, "Step 2: move log files to a hidden temp dir.");
            // 这里使用隐藏的临时目录
            File tempFileDir = new File(AppConfig.getExternalCacheDir(), ".log");
            // An existing folder is reused; failing only when it is missing and cannot be made.
            if (!tempFileDir.exists() && !tempFileDir.mkdirs()) {
                listener.onError(new LogUploadException("create .log file failed."));
                return;
            }
            try {
                moveLogFilesToTempDir(sourceLogDir, tempFileDir, filterModifyTime);
            } catch (IOException e) {
                listener.onError(new LogUploadException(e.getMessage()));
                return;
            }
            // Empty here means every file was filtered out or skipped because a file of that name
            // was already there.
            if (FileUtils.sizeOf(tempFileDir) <= 0) {
                listener.onError(new LogUploadException("no valid log files to upload."));
                return;
            }
            AppLog.v(TAG, "Step 3: zip log files in the temp dir.");
            // A random UUID keeps names unique when several uploads happen on the same day, e.g.
            // "BRAND_11_20240101_<uuid>.zip".
            String zipFileName = Build.BRAND + "_" + Build.VERSION.RELEASE + "_" + TimeUtils.currentTime("yyyyMMdd")
                    + "_" + UUID.randomUUID().toString() + ".zip";
            File zipFile = new File(tempFileDir, zipFileName);
            // Only the copy of STORAGE_DIR's own folder is zipped, even though sibling folders
            // were also moved into the temp dir.
            File srcFile = new File(tempFileDir, new File(sourceLogDirPath).getName());
            try {
                ZipUtils.zip(srcFile.getAbsolutePath(), zipFile.getAbsolutePath());
            } catch (IOException e) {
                listener.onError(new LogUploadException(e.getMessage()));
                return;
            }

            if (!zipFile.exists() || zipFile.length() == 0) {
                listener.onError(new LogUploadException("no valid log zip to upload."));
                return;
            }
            AppLog.v(TAG, "Step 4: upload zip file to AWS.");
            // The S3 key uses the same file name that is later reported to the server, so the two
            // can be matched.
            TransferObserver transferObserver = mTransferUtil.upload("YOUR_S3_BUCKET", "log/" + zipFileName, zipFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    AppLog.v(TAG, "TransferObserver state changed : " + state);
                    // The record is posted only once the transfer completes; other states are just
                    // logged.
                    if (state == TransferState.COMPLETED) {
                        AppLog.v(TAG, "Step 5: post upload record to roav server.");
                        long startTime = System.currentTimeMillis();
                        postUploadRecordToServer(zipFileName, new IResponseInterceptor() {
                            @Override
                            public boolean onResponse(BaseVo baseVo, BaseResponse baseResponse) {
                                Tracker.sendHttpEvent("Roav", "upload-log",
                                        baseResponse.res_code, null, System.currentTimeMillis() - startTime);
                                AppLog.v(TAG, "Last Step: clean temp log files.");
                                // Cleanup of the whole temp folder runs off the network callback
                                // thread, and success is reported only after it.
                                AsyncJob.doInBackground(() -> {
                                    FileUtils.deleteFiles(tempFileDir.getAbsolutePath());
                                    listener.onSuccess();
                                });
                                // Returning false leaves the response to the network layer's
                                // default handling.
                                return false;
                            }

                            @Override
                            public boolean onFail(int i, String s) {
                                // Only the zip is removed on failure; the moved log files stay in
                                // the temp folder for a later attempt.
                                AsyncJob.doInBackground(() -> {
                                    FileUtils.deleteFiles(zipFile);
                                    listener.onError(new LogUploadException(s));
                                });
                                return false;
                            }
                        });
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    // Here the error is reported before the zip is deleted, unlike the record-post
                    // failure path.
                    listener.onError(new LogUploadException(ex.getMessage()));
                    AsyncJob.doInBackground(() -> {
                        FileUtils.deleteFiles(zipFile);
                    });
                }
            });
        });
    }

    /**
     * 将指定日志文件夹中最后修改时间不晚于指定时间的日志文件（含子文件夹）移动到临时文件夹中
     *
     * @param srcDir            源文件夹
     * @param tempFileDir       临时文件夹
     * @param filterModifyTime  文件最后修改时间的上限 ms
     */
    private void moveLogFilesToTempDir(final File srcDir, final File tempFileDir, long filterModifyTime) throws IOException {
        // listFiles returns null for a missing or unreadable folder, which is handled like an
        // empty one.
        File[] subFiles = srcDir.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            return;
        }
        for (File srcFile : subFiles) {
            final File tempFile = new File(tempFileDir, srcFile.getName());
            if (srcFile.isFile()) {
                // A file whose name already exists in the temp folder is left in place, so earlier
                // copies are never overwritten.
                if (!tempFile.exists() && srcFile.lastModified() <= filterModifyTime) {
                    FileUtils.copyFile(srcFile, tempFile);
                    // Copy-then-delete keeps the source if the copy throws; a failed delete only
                    // logs and leaves a duplicate.
                    if (!srcFile.delete()) {
                        AppLog.e(TAG, "delete file " + srcFile + "failed.");
                    }
                } else {
                    AppLog.v(TAG, "ignore file " + srcFile);
                }
            } else {
                // Subfolders are mirrored under the temp folder, then removed once nothing is left
                // in them.
                moveLogFilesToTempDir(srcFile, tempFile, filterModifyTime);
                if (FileUtils.sizeOf(srcFile) == 0) {
                    if (!srcFile.delete()) {
                        AppLog.e(TAG, "delete file " + srcFile + "failed.");
                    }
                }
            }
        }
    }

    /**
     * 上传日志记录到服务器
     * @param fileName 文件名
     * @param interceptor 请求回调
     */
    private void postUploadRecordToServer(String fileName, IResponseInterceptor interceptor) {
        String url = S3Constants.SAVE_BACKET_URL + fileName;
        String device_type = DeviceProfileUtils.getActiveProfileHardwareVersion();
        String sn = DeviceProfileUtils.getActiveProfileSN();
        String roav_version = DeviceProfileUtils.getActiveProfileFirmwareVersion();
        // Email comes from the stored account and may be missing if no one is signed in.
        String email = SPHelper.get(this, "account").getString("email");
        LogRecordRequest recordRequest = new LogRecordRequest(
                getClass().getName(), url, device_type, sn, roav_version, email);
        NetworkTask task = new RoavNetworkTaskBuild<>()
                .url("https://api.example/v1/app/appLog/app_log_report")
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(recordRequest)
                .respClass(BaseResponse.class)
                .respType(NetworkTask.RespType.Json)
                .voClass(BaseVo.class)
                .interceptor(interceptor)
                .build();
        NetworkCenter.startTask(task);
    }
}
