package com.nortetia.roav.keepalive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.nortetia.roav.keepalive.optimize.ICompatOptimizer;
import com.nortetia.roav.keepalive.optimize.OptimizeApi;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.List;

/**
 * 保活管理类，用来做一些初始化，开启保活服务操作。
 * 统计保活数据。
 */

public class KeepAliveManager {
    /**
     * Longest gap, in ms, from Application start to first Activity creation that still counts as a
     * user launch.
     */
    private static final long ACTIVITY_INIT_TIME = 5000L;
    static final String KEEP_ALIVE_CORE_ACTION = "com.nortetia.roav.KEEPALIVE";
    private static final String TAG = "KeepAliveManager";
    private long lastScheduleStartTime;
    private long lastFirstActivityCreateTime;
    private boolean isKeepAliveBefore;
    private Application context;

    /**
     * Holder idiom. The instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InnerClass {
        static KeepAliveManager instance = new KeepAliveManager();
    }

    public static KeepAliveManager getInstance() {
        return InnerClass.instance;
    }

    /**
     * Must run before the other methods, which return early while context is null. The
     * first-activity time from the previous run is read before this run overwrites it.
     */
    public void init(final Application context) {
        this.context = context;
        lastFirstActivityCreateTime = KeepAliveUtils.getFirstActivityCreateTime(context);
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        lastScheduleStartTime = sp.getLong(KeepAliveConstant.SCHEDULE_START_TIME, 0L);
        isKeepAliveBefore = sp.getBoolean(KeepAliveConstant.IS_KEEP_ALIVE, true);
        KeepAliveUtils.saveMainApplicationStartTime(context);
        context.registerActivityLifecycleCallbacks(new Application
                .ActivityLifecycleCallbacks() {
            boolean isFirst = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The callback unregisters itself on the first creation, so only one timestamp per
                // process is saved.
                if (isFirst) {
                    KeepAliveUtils.saveFirstActivityCreateTime(context);
                    isFirst = false;
                }
                context.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 判断拉活是否失败。
     */
    public boolean isKeepAliveFailed() {
        // A revival counts as failed only when every check below passes. Example: schedule at
        // 1,000,000 and app start at 1,500,000 gives a gap of 500,000 ms, which is at least
        // 450,000 ms (7.5 minutes). An activity at 1,503,000 then gives a gap of 3,000 ms, between
        // 0 and 5,000.
        if (context == null) return false;
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        //如果主动取消过拉活，说明拉活是正常的，无需上报。
        if (!isKeepAliveBefore) {
            return false;
        }
        //获取第一个Activity创建的时间,0：表示没有启动过
        long firstActivityCreateTime = sp.getLong(KeepAliveConstant.FIRST_ACTIVITY_START_TIME, 0L);
        if (firstActivityCreateTime == 0) {
            return false;
        }
        //获取Application创建的时间
        long applicationCreateTime = sp.getLong(KeepAliveConstant.APPLICATION_START_TIME, 0L);
        // Uses the schedule time read in init. A cancel (0) or a missing value skips reporting.
        long mScheduleStartTime = lastScheduleStartTime;
        if (mScheduleStartTime == 0) {
            return false;
        }
        //计算application启动与上次调度时间的差值，差值小于7.5分钟，不回传
        long mAliveJudgeValue = applicationCreateTime - mScheduleStartTime;
        if (mAliveJudgeValue < 450000L) {
            return false;
        }
        //计算Activity与Application的差值，如果大于一定时间，说明Service没有正常运行，不回传
        long mInitJudgeValue = firstActivityCreateTime - applicationCreateTime;
        if (mInitJudgeValue > ACTIVITY_INIT_TIME) {
            return false;
        }
        //如果firstActivityCreate< MainApplication 不回传
        if (mInitJudgeValue < 0) {
            return false;
        }
        // 开机小于7.5分钟 不上报
        if (SystemClock.elapsedRealtime() < 450000L) {
            return false;
        }
        return true;
    }

    /**
     * Format RZ_<appStart-lastFirstActivity>_<firstActivity-lastFirstActivity>_<uptimeMs>. The
     * differences are measured from the previous run's first-activity time.
     */
    public String getKeepAliveTag() {
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        long applicationCreateTime = sp.getLong(KeepAliveConstant.APPLICATION_START_TIME, 0L);
        long firstActivityCreateTime = sp.getLong(KeepAliveConstant.FIRST_ACTIVITY_START_TIME, 0L);
        StringBuilder builder = new StringBuilder();
        builder.append("RZ_").append(applicationCreateTime - lastFirstActivityCreateTime);
        builder.append("_").append(firstActivityCreateTime - lastFirstActivityCreateTime);
        builder.append("_").append(SystemClock.elapsedRealtime());
        return builder.toString();
    }

    /**
     * 开启保活，保存开启状态到磁盘，启动准实时保活。
     */
    public void startKeepAlive() {
        // The flag is saved before the service starts, because KeepAliveService.initKeep reads it
        // back and returns early when it is false.
        if (context == null) return;
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        sp.putBoolean(KeepAliveConstant.IS_KEEP_ALIVE, true).apply();
        try {
            Intent coreIntent = new Intent(context, KeepAliveService.class);
            coreIntent.putExtra(KeepAliveService.START_ACTION, KeepAliveService.KEEP_ACTON);
            ContextCompat.startForegroundService(context, coreIntent);
        } catch (SecurityException e) {
            Log.e(TAG, "failed to start KeepAliveManager:" + e);
        }
    }


    /**
     * 解除系统保活。
     * 1、更新SP标志位，
     * 2、拉活服务。通过服务停服取消掉JobScheduler任务
     */
    public void cancelKeepALive() {
        // The flag is cleared first so that boot, job and service paths stop reviving. The service
        // is still started so it can cancel the job and stop itself.
        if (context == null) return;
        try {
            SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                    .MODE_MULTI_PROCESS);
            sp.putBoolean(KeepAliveConstant.IS_KEEP_ALIVE, false).apply();
            //启动Service
            Intent coreIntent = new Intent(context, KeepAliveService.class);
            coreIntent.putExtra(KeepAliveService.START_ACTION, KeepAliveService.CANCEL_ACTION);
            ContextCompat.startForegroundService(context, coreIntent);
        } catch (SecurityException e) {
            Log.e(TAG, "failed to cancel KeepAliveService");
        }
    }

    /**
     * 获取上次第一个Activity创建的时间。
     */
    public long getLastFirstActivityStartTime() {
        return lastFirstActivityCreateTime;
    }

    // -----------优化适配相关------------
    public boolean isSupportOptimize() {
        return isSupportOptimize(0);
    }

    public boolean isSupportOptimize(int index) {
        if (context == null) return false;
        ICompatOptimizer optimizer = getOptimizer(index);
        return optimizer != null;

    }

    public void optimize(int index) {
        if (context == null) return;
        ICompatOptimizer optimizer = getOptimizer(index);
        if (optimizer != null) {
            optimizer.optimize(context);
        }
    }

    public String webPath() {
        ICompatOptimizer optimizer = getOptimizer(0);
        return optimizer == null ? null : optimizer.webPath();
    }

    /**
     * Uses the first OptimizeApi entry with a non-empty list. An index past that list's end throws
     * IndexOutOfBoundsException.
     */
    private ICompatOptimizer getOptimizer(int index) {
        OptimizeApi[] values = OptimizeApi.values();
        for (OptimizeApi value : values) {
            List<ICompatOptimizer> optimizers = value.getOptimizers(context);
            if (!CollectionUtils.isEmpty(optimizers)) {
                return optimizers.get(index);
            }
        }
        return null;
    }
    // -----------优化适配相关------------
}
