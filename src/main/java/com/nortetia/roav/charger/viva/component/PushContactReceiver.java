package com.nortetia.roav.charger.viva.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.charger.viva.call.manager.CallManager;

/**
 * The speech engine was set up again ("action_speech_reboot_notify") and lost its contact words,
 * so the contacts are pushed to it again.
 */
public class PushContactReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CallManager.getInstance().clearContact();
        CallManager.getInstance().pushContactsToNuance();
    }
}
