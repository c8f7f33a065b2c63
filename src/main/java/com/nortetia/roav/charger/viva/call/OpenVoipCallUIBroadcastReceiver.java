package com.nortetia.roav.charger.viva.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.charger.viva.interaction.event.ResumeCallUIEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the open-call-UI broadcast into a ResumeCallUIEvent on the default EventBus. Intents with
 * any other action are ignored.
 */
public class OpenVoipCallUIBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_CALL_UI = "com.nortetia.roav.charger.viva.call.OPEN_CALL_UI";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_OPEN_CALL_UI.equals(intent.getAction())) {
            EventBus.getDefault().post(new ResumeCallUIEvent());
        }
    }

}
