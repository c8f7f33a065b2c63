package com.nortetia.roav.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    /**
     * Only a weak reference is kept, so a queued message does not keep an activity or presenter
     * from being collected.
     */
    private WeakReference<Callback> handlerRef;

    public WeakHandler(Callback callback) {
        handlerRef = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        handlerRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = handlerRef.get();
        // Messages arriving after the callback was collected are silently dropped.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

}
