package com.nortetia.roav.avs.functions;

import android.os.Handler;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.system.ResetUserInactivityDirective;
import com.nortetia.roav.avs.api.system.UserInactivityReportEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports the accumulated inactivity time every hour until a ResetUserInactivity directive
 * restarts the countdown.
 */
public class UserInactivityReportFunction extends EventBusCallFunction<ResetUserInactivityDirective> {
    /**
     * One hour in milliseconds.
     */
    private static final int REPORT_INTERVAL = 3600000;
    private AVSManager mAVSManager = AVSManager.getInstance();
    private Handler mHandler = new Handler();
    private long mInActiveTime;

    private Runnable mHourlyEventSender = new Runnable() {
        @Override
        public void run() {
            // The counter is cumulative: after three hourly runs with no reset it stands at
            // 10800000 ms, which is reported as 10800 s.
            mInActiveTime += REPORT_INTERVAL;
            report();
            // The runnable reschedules itself, so it keeps running until uninstall removes it.
            scheduleInActiveReporter();
        }
    };

    @Override
    public void install() {
        super.install();
        mInActiveTime = 0L;
        scheduleInActiveReporter();
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mHandler.removeCallbacks(mHourlyEventSender);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(ResetUserInactivityDirective resetUserInactivityDirective) {
        // Restarts the hour countdown; the mInActiveTime counter itself is left unchanged here and
        // is only zeroed in install.
        resetInActiveReporter();
    }

    private void scheduleInActiveReporter() {
        mHandler.postDelayed(mHourlyEventSender, REPORT_INTERVAL);
    }

    private void resetInActiveReporter() {
        // Removing the pending callback first keeps only one runnable scheduled at a time.
        mHandler.removeCallbacks(mHourlyEventSender);
        scheduleInActiveReporter();
    }

    private void report() {
        // The time still accumulates while the manager is unavailable or offline; only the report
        // is skipped.
        if (!mAVSManager.isAvailable()) {
            return;
        }

        if (!mAVSManager.isOnline()) {
            return;
        }

        if (mInActiveTime != 0) {
            // The event carries the time in whole seconds.
            mAVSManager.sendEventRequest(new UserInactivityReportEvent(mInActiveTime / 1000));
        }
    }
}
