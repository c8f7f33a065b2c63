package com.nortetia.roav.keepalive;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.nortetia.roav.keepalive.notification.AliveNotificationBuilder;
import com.nortetia.roav.keepalive.notification.AliveNotificationParams;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.PermissionUtils;

import java.util.List;

/**
 * 常驻服务。用来开启JobScheduler，以及显示前台通知。
 */
public class KeepAliveService extends Service {
    /**
     * On API 26+ the service is started with startForegroundService, so it must call
     * startForeground here or the system stops it.
     */
    @Override
    public void onCreate() {
        //此处被杀死，JobService会拉起来
        Log.d(TAG, "KeepAliveService->onCreate");
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "VERSION_CODES >= 26");
            Notification notification = new AliveNotificationBuilder()
                    .configNotification(this);
            startForeground(AliveNotificationParams.notificationId, notification);
        }
    }

    private static final String TAG = "KeepAliveService";
    static final String START_ACTION = "startAction";
    static final int KEEP_ACTON = 0;
    static final int CANCEL_ACTION = 1;
    /**
     * Minimum job delay, 45,000 ms. The job id is fixed, so scheduling again replaces the earlier
     * job.
     */
    public static final int JOB_TIME = 45 * 1000;
    private int mJobId = 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "KeepAliveService->onStartCommand");
        // A null intent comes from a sticky restart; the job is left as it is.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // A missing extra counts as keep.
        int startAction = intent.getIntExtra(START_ACTION, KEEP_ACTON);
        if (startAction == KEEP_ACTON) {
            initKeep();
        } else {
            cancelKeep();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    //取消保活任务并停止服务
    @TargetApi(21)
    private void cancelKeep() {
        // The schedule time is reset to 0 so isKeepAliveFailed stops reporting.
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        scheduler.cancel(mJobId);
        KeepAliveUtils.deleteJobScheduleTime(getApplicationContext());
        stopSelf();
    }

    /**
     * 开启保活，采用JobScheduler
     */
    private void initKeep() {
        SPHelper sp = SPHelper.get(getApplicationContext(), KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        boolean isKeepAlive = sp.getBoolean(KeepAliveConstant.IS_KEEP_ALIVE, true);
        if (!isKeepAlive) {
            return;
        }
        startJobSheduler();
        pullCoreService();
    }


    /**
     * Starts whichever service in this package handles KEEP_ALIVE_CORE_ACTION. If none exists,
     * nothing is started.
     */
    private void pullCoreService() {
        Log.i(TAG, "pullCoreService");
        //声明隐式Intent
        Intent implicitIntent = new Intent();
        implicitIntent.setAction(KeepAliveManager.KEEP_ALIVE_CORE_ACTION);
        //将隐式Intent转换成显示Intent
        Intent explicitIntent = createExplicitFromImplicitIntent(this,
                implicitIntent);
        //保活服务未安装
        if (explicitIntent == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(explicitIntent));
            } else {
                startService(new Intent(explicitIntent));
            }
        } catch (Exception e) {
            Log.d(TAG, "failed to pull KeepAliveService: " + e);
        }

    }


    /**
     * 将隐式Intent转换成显示Intent
     *
     * @param context
     * @param implicitIntent 隐式Intent
     */
    public static Intent createExplicitFromImplicitIntent(Context context,
                                                          Intent implicitIntent) {
        //从PackageMananger中查询出可用的服务
        PackageManager pm = context.getPackageManager();
        // Only a service from this app's own package is used, and the first match wins. An
        // explicit intent is needed because newer Android versions refuse implicit service
        // intents.
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);
        // 过滤出可用的列表
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return null;
        }
        final String packageName = context.getPackageName();
        //依据包名过滤，只取本应用内的服务
        for (ResolveInfo info : resolveInfos) {
            String servicePackageName = info.serviceInfo.packageName;
            if (!packageName.equals(servicePackageName)) {
                continue;
            }
            String className = info.serviceInfo.name;
            ComponentName component = new ComponentName(servicePackageName, className);
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        return null;
    }

    /**
     * 开启JobScheduler
     */
    @TargetApi(21)
    public void startJobSheduler() {
        Log.d(TAG, "startJobScheduler:");
        try {
            // The time is recorded before scheduling. isKeepAliveFailed compares the next app
            // start against it.
            KeepAliveUtils.saveJobScheduleTime(getApplicationContext());
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context
                    .JOB_SCHEDULER_SERVICE);
            //去掉重复的schedule
            mJobScheduler.cancel(mJobId);
            //有开机广播权限时，任务才持久化
            String permission = "android.permission.RECEIVE_BOOT_COMPLETED";
            // setPersisted requires RECEIVE_BOOT_COMPLETED and throws without it, so the flag
            // follows the permission.
            boolean isPersisted = PermissionUtils.queryPermission(this, permission);
            Log.d(TAG, "startJobScheduler:isPersisted = " + isPersisted);

            JobInfo.Builder builder = new JobInfo.Builder(mJobId, new ComponentName(
                    getPackageName(), RoavJobService.class.getName()));
            builder.setMinimumLatency(JOB_TIME); // 任务最少延迟时间
            builder.setPersisted(isPersisted);
            JobInfo info = builder.build();
            mJobScheduler.schedule(info); // 开始定时执行
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(21)
    public void stopJobSheduler() {
        try {
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context
                    .JOB_SCHEDULER_SERVICE);
            mJobScheduler.cancel(mJobId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "KeepAliveService->onDestroy");
        super.onDestroy();
    }


}
