package com.nortetia.roav.avs.alert;

import android.content.Context;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.avs.log.AVSLog;

/**
 * Process-wide entry point. All calls are ignored until init has run, except executeAlert, which
 * requires mAVSManager.
 */
public final class AlertManager implements AlertManageService {

    private static final long DELAY_EXECUTE_ALERT_TIME = 2000;

    private AVSManager mAVSManager;
    private AlertManageService mAlertServiceInternal;
    private LocalTimeCalibrator mCalibrator;

    private static class Holder {
        private static final AlertManager MANGER = new AlertManager();
    }

    public static AlertManager getInstance() {
        return Holder.MANGER;
    }

    private AlertManager() {
    }

    public void init(Context context) {
        mCalibrator = new LocalTimeCalibrator(context);
        // Calibrated once here, and again at the first recognize start if the offset is still 0.
        mCalibrator.calibrate();

        mAlertServiceInternal = new AlertManageServiceImpl(context, mCalibrator);

        mAVSManager = AVSManager.getInstance();
        mAVSManager.registerRecognizeListener(new AVSRecognizeCallback() {
            @Override
            public void onRecognizeStart(String deviceToken) {
                if (mCalibrator.offset() == 0) {
                    mCalibrator.calibrate();
                } else {
                    // Re-registers this listener whenever the offset is already nonzero.
                    mAVSManager.registerRecognizeListener(this);
                }
            }
        });
    }

    @Override
    public void setAlert(AlertType type, String scheduledTime, String token) throws AlertSetFailException {
        if (mAlertServiceInternal != null) {
            mAlertServiceInternal.setAlert(type, scheduledTime, token);
        }
    }

    @Override
    public void deleteAlert(String token) throws AlertDeleteFailException {
        if (mAlertServiceInternal != null) {
            mAlertServiceInternal.deleteAlert(token);
        }
    }

    @Override
    public void executeAlert(AlertType type, String scheduledTime, String token) {
        // If the player is not available, this retries every 2000 ms on the UI thread with no
        // limit until the player becomes available.
        if(!mAVSManager.isAlertPlayerAvailable()){
            AVSLog.e("Alert player is unavailable, delay to execute alert!");
            mAVSManager.runOnUIThread(
                    () -> this.executeAlert(type, scheduledTime, token),
                    DELAY_EXECUTE_ALERT_TIME);
        } else {
            if (mAlertServiceInternal != null) {
                mAlertServiceInternal.executeAlert(type, scheduledTime, token);
            }
        }
    }

    @Override
    public void setAlertConsumer(AlertConsumer consumer, int mode) {
        if (mAlertServiceInternal != null) {
            mAlertServiceInternal.setAlertConsumer(consumer, mode);
        }
    }

}
