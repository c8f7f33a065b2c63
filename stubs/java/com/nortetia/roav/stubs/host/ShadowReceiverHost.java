package com.nortetia.roav.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stands in for Android's delivery of a broadcast to a receiver a context registered: Android drops a
 * broadcast queued for a receiver that has been unregistered since (its dispatcher is "forgotten"),
 * while Robolectric still delivers it. Receivers that unregister themselves on their first answer (the
 * app's one-shot connection receivers) would otherwise get a second answer and unregister twice.
 * So a receiver seen registered at an earlier delivery gets nothing once it is no longer registered;
 * others (result receivers, never registered) are delivered to as Robolectric does.
 */
@Implements(BroadcastReceiver.class)
public class ShadowReceiverHost extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver mReceiver;
    private boolean mRegistered;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        boolean registered = isRegistered();
        if (registered || !mRegistered) {
            mRegistered = registered;
            super.onReceive(context, intent, abort);
        } else if (mReceiver.getPendingResult() != null) {
            mReceiver.getPendingResult().finish();
        }
    }

    private boolean isRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == mReceiver) {
                return true;
            }
        }
        return false;
    }
}
