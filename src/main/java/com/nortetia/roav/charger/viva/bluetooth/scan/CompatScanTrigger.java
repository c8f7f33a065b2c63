package com.nortetia.roav.charger.viva.bluetooth.scan;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.nortetia.roav.bluetooth.util.BTLog;

/**
 * Fallback trigger: retries a scan 60 s after each failed one and briefly takes a wake lock when
 * the screen turns on.
 */
class CompatScanTrigger extends ScanTrigger {

    // 两次扫描最小间隔
    private static final int SCAN_UNACCEPTABLE_INTERVAL = 60000;

    private ScreenBroadcastReceiver mScreenOnReceiver = new ScreenBroadcastReceiver() {
        @Override
        protected void screenOn() {
            // The wake lock is null when no PowerManager was available, so screen-on then only
            // logs nothing.
            if (mWakeLock != null) {
                BTLog.i("screen on, active wakelock to wake threads.");
                // Acquire then release at once; non-reference-counted, so a single release frees
                // it.
                mWakeLock.acquire();
                mWakeLock.release();
            }
        }

        @Override
        protected void screenOff() {

        }
    };

    private Context mContext;
    private Handler mHandler;
    private PowerManager.WakeLock mWakeLock;

    CompatScanTrigger(Context context, Scannable scannable) {
        super(scannable);
        mContext = context;
        mHandler = new Handler();
        // 屏幕唤醒的唤醒锁
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CompatScanTrigger");
            mWakeLock.setReferenceCounted(false);
        }
    }

    @Override
    void enable() {
        // 监听屏幕点亮
        mScreenOnReceiver.install(mContext);
    }

    @Override
    void disable() {
        mScreenOnReceiver.uninstall(mContext);
        // Drops any pending delayed retry so no scan fires after the trigger is disabled.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    void onScanStarted() {
        // A scan is already running, so a queued retry would only duplicate it.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    void onScanStopped() {
        // With a 60000 ms interval, a failed scan at t leads to the next try at t + 60 s.
        mHandler.postDelayed(this::doScan, SCAN_UNACCEPTABLE_INTERVAL);
    }
}
