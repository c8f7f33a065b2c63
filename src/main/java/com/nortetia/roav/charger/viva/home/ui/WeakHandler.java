package com.nortetia.roav.charger.viva.home.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its Callback only weakly, so a pending message does not keep the callback
 * alive.
 */
public class WeakHandler extends Handler {

    private WeakReference<Callback> activityWeakReference;

    public WeakHandler(Callback callback) {
        super();
        activityWeakReference = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        activityWeakReference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback has been collected, messages are dropped without any action.
        Callback callback = activityWeakReference.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
