package com.nortetia.roav.avs.alert;

import android.content.Context;

import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.avs.functions.AlertChangeObserverFunction;
import com.nortetia.roav.avs.log.AVSLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps an AlertConsumer: it plays the alert sound, posts start/stop notifications and tracks the
 * one active token, then forwards each event to an optional outer callback.
 */
abstract class AbstractAlertQueue implements AlertConsumer.Callback {

    private AlertPlayer mPlayer;
    private AlertConsumer mConsumer;

    private AlertConsumer.Callback mCallback;

    private String mActiveAlertToken;

    AbstractAlertQueue(Context context, AlertConsumer consumer) {
        mConsumer = consumer;
        mPlayer = new AlertPlayer(context);
    }

    void setConsumerCallback(AlertConsumer.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onStart(AlertType type, String token) {
        AVSLog.i("alert started: " + token);
        EventBus.getDefault().post(new AlertChangeObserverFunction.AlertNotification(token, true));
        mPlayer.play(type, token);
        // Set only after play is called, so getActiveAlertToken stays null until playback has been
        // requested.
        mActiveAlertToken = token;
        if (mCallback != null) {
            mCallback.onStart(type, token);
        }
    }

    @Override
    public void onFinish(AlertType type, String token) {
        AVSLog.i("alert stopped: " + token);
        EventBus.getDefault().post(new AlertChangeObserverFunction.AlertNotification(token, false));
        mPlayer.stop();
        // Cleared before the outer callback runs, so a subclass that activates the next alert sees
        // no active token.
        mActiveAlertToken = null;
        if (mCallback != null) {
            mCallback.onFinish(type, token);
        }
    }

    protected abstract void enqueue(AlertType type, String token);

    /**
     * Dequeue an alert when delete it
     *
     * @param token alert token
     * @return whether dequeue this alert
     */
    protected abstract boolean dequeue(String token);

    void activate(AlertType type, String token) {
        mConsumer.activate(type, token, this);
    }

    void deactivate() {
        mConsumer.deactivate();
    }

    /**
     * Null when no alert is playing.
     */
    String getActiveAlertToken() {
        return mActiveAlertToken;
    }
}
