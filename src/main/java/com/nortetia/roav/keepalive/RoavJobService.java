package com.nortetia.roav.keepalive;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.nortetia.roav.keepalive.notification.AliveNotificationBuilder;
import com.nortetia.roav.keepalive.notification.AliveNotificationParams;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * JobScheduler调度的JobService，创建时拉起KeepAliveService。
 */
@TargetApi(21)
public class RoavJobService extends JobService {
    public static final String TAG = "RoavJobService";

    /**
     * Creating the job service is what revives the process. The real work happens here, not in
     * onStartJob.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        SPHelper sp = SPHelper.get(this, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        boolean isKeepAlive = sp.getBoolean(KeepAliveConstant.IS_KEEP_ALIVE, true);
        // Respects a cancel done from any process.
        if (!isKeepAlive) {
            return;
        }
        /**
         * 8.0以后，直接设置证常驻通知。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "VERSION_CODES >= 26");
            Notification notification = new AliveNotificationBuilder()
                    .configNotification(this);
            // It shares the notification id with KeepAliveService, so both show one notification.
            startForeground(AliveNotificationParams.notificationId, notification);
        }
        //激活KeepAliveService，用来创建JobScheduler。
        try {
            // KeepAliveService reschedules the job, which keeps the 45-second cycle going.
            Intent intent = new Intent(this, KeepAliveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to operate RoavJobService" + e.getStackTrace());
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob" + params.isOverrideDeadlineExpired());
        // Returns false because no work is pending, so the job finishes right away.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

}
