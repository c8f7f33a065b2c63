package com.nortetia.roav.charger.viva.bluetooth.scan;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.nortetia.roav.bluetooth.util.BTLog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Schedules an exact job 30 s after each failed scan and may wake the screen when the jobs appear
 * to be held back by doze.
 */
class PeriodicJobScanTrigger extends ScanTrigger {

    private static final String JOB_TAG = "PeriodicJobScanTrigger";
    private static final int SCAN_INTERVAL = 30 * 1000;
    private static final int MIN_DOZE_TIME = 30 * 60 * 1000;
    private static final int MAX_DOZE_TIME = 50 * 60 * 1000;
    private static final int MAX_FAKE_DOZE_COUNT_NOT_WAKE = 2;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Only jobs tagged JOB_TAG are created here; other tags return null and are left to other
     * creators.
     */
    private JobCreator mScanJobCreator = tag -> {
        if (JOB_TAG.equals(tag)) {
            return new Job() {
                @NonNull
                @Override
                protected Result onRunJob(@NonNull Params params) {
                    doScan();
                    return Result.SUCCESS;
                }
            };
        }
        return null;
    };

    private ScreenBroadcastReceiver mScreenOnReceiver = new ScreenBroadcastReceiver() {
        @Override
        protected void screenOn() {
            // Screen-on counts as a wake-up, restarting the doze clock.
            mWakelockActiveTime = System.currentTimeMillis();
        }

        @Override
        protected void screenOff() {
        }
    };

    private Context mContext;
    private JobManager mJobManager;
    private long mJobScheduledTime;
    private int mJobId;
    private long mJobExecutedTime;
    private long mWakelockActiveTime;
    private int mFakeDozeCount;

    PeriodicJobScanTrigger(Context context, Scannable scannable) {
        super(scannable);
        mContext = context;
        mJobManager = JobManager.create(context);
        // 定时唤醒的唤醒锁
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "PeriodicJobScanTrigger");
            mWakeLock.setReferenceCounted(false);
        }
    }

    @Override
    void enable() {
        // 监听屏幕点亮
        mScreenOnReceiver.install(mContext);
        mJobManager.addJobCreator(mScanJobCreator);
        // The doze clock starts when the trigger is enabled.
        mWakelockActiveTime = System.currentTimeMillis();
    }

    @Override
    void disable() {
        mScreenOnReceiver.uninstall(mContext);
        mJobManager.removeJobCreator(mScanJobCreator);
        mJobManager.cancel(mJobId);
    }

    @Override
    void onScanStarted() {
        mJobExecutedTime = System.currentTimeMillis();
    }

    @Override
    void onScanStopped() {
        long now = System.currentTimeMillis();
        // && binds tighter than ||, so this is (job ran more than 45 s after scheduling) or (50
        // min since the last wake-up).
        if (mWakeLock != null && mJobScheduledTime != 0 && mJobExecutedTime != 0 &&
                mJobExecutedTime - mJobScheduledTime > SCAN_INTERVAL * 1.5f ||
                now - mWakelockActiveTime >= MAX_DOZE_TIME) {
            BTLog.e("scheduled scan job is in doze mode, A&R wakelock");
            // Order matters: night first, then under 30 min counts as fake doze, then the
            // fake-doze cap; only then is the screen woken.
            if (isNight()) {
                // 深夜睡眠不唤醒
                BTLog.e("but now is night, cancel A&R wakelock");
            } else if (now - mWakelockActiveTime < MIN_DOZE_TIME) {
                mFakeDozeCount ++;
                BTLog.e("fake doze mode, cancel A&R wakelock");
            } else if (mFakeDozeCount >= MAX_FAKE_DOZE_COUNT_NOT_WAKE) {
                BTLog.e("fake doze mode reach max count, never wake up");
            } else {
               BTLog.i("doze mode, wake screen!!!");
                // SCREEN_DIM with ACQUIRE_CAUSES_WAKEUP turns the screen on; the quick release is
                // enough.
                mWakeLock.acquire();
                mWakeLock.release();
                mWakelockActiveTime = now;
            }
        }
        BTLog.i("schedule a scan job, next scan is after " + SCAN_INTERVAL + " ms");
        JobRequest job = new JobRequest.Builder(JOB_TAG)
                .setUpdateCurrent(true)
                .setExact(SCAN_INTERVAL)
                .build();
        job.scheduleAsync();
        mJobId = job.getJobId();
        // Taken after scheduling; onScanStarted's time minus this gives the job delay tested
        // above.
        mJobScheduledTime = System.currentTimeMillis();
    }

    private boolean isNight() {
        int hour = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
        // Night runs from 22:00 to 06:59 inclusive.
        return hour >= 22 || hour <= 6;
    }
}
