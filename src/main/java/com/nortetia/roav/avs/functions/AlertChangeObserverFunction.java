package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.alert.AlertEnteredBackgroundEvent;
import com.nortetia.roav.avs.api.alert.AlertEnteredForegroundEvent;
import com.nortetia.roav.avs.api.alert.AlertStartedEvent;
import com.nortetia.roav.avs.api.alert.AlertStoppedEvent;
import com.nortetia.roav.avs.player.AVSPlayerCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports alert lifecycle to AVS; mToken holds the currently active alert and is null when none
 * is.
 */
public class AlertChangeObserverFunction extends EventBusCallFunction<AlertChangeObserverFunction.AlertNotification> {

    private String mToken;
    private AVSManager mAVSManager;
    /**
     * Pause and resume of the alert player map to background and foreground events for the current
     * token.
     */
    private AVSPlayerCallback mAlertPlayerCallback = new AVSPlayerCallback() {
        @Override
        public void onPlayPause(String statusToken, Object statusExtra) {
            notifyAlertEnteredBackground();
        }

        @Override
        public void onPlayResume(String statusToken, Object statusExtra) {
            notifyAlertEnteredForeground();
        }
    };

    public AlertChangeObserverFunction() {
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        super.install();
        // Listener is registered after the subscription and removed in uninstall to avoid leaking
        // callbacks.
        mAVSManager.registerAlertPlayerListener(mAlertPlayerCallback);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mAVSManager.unregisterAlertPlayerListener(mAlertPlayerCallback);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(AlertNotification payload) {

        if (payload.isStart) {
            // A start with a null token clears mToken, so no started event is sent and a later
            // stop sends nothing.
            mToken = payload.token;
            if (mToken != null) {
                notifyAlertStarted();
            }
        } else {
            // Stop only reports when a start was recorded, preventing duplicate stopped events.
            if (mToken != null) {
                notifyAlertStopped();
                mToken = null;
            }
        }
    }


    private void notifyAlertEnteredBackground() {
        // Background and foreground events may carry a null token if no alert is active.
        final AlertEnteredBackgroundEvent event = new AlertEnteredBackgroundEvent(mToken);
        mAVSManager.sendEventRequest(event);
    }

    private void notifyAlertEnteredForeground() {
        final AlertEnteredForegroundEvent event = new AlertEnteredForegroundEvent(mToken);
        mAVSManager.sendEventRequest(event);
    }

    public void notifyAlertStarted() {
        final AlertStartedEvent event = new AlertStartedEvent(mToken);
        mAVSManager.sendEventRequest(event);
    }


    public void notifyAlertStopped() {
        final AlertStoppedEvent event = new AlertStoppedEvent(mToken);
        mAVSManager.sendEventRequest(event);
    }

    public static class AlertNotification {
        public boolean isStart;
        public String token;

        public AlertNotification(String token, boolean isStart) {
            this.token = token;
            this.isStart = isStart;
        }
    }
}
