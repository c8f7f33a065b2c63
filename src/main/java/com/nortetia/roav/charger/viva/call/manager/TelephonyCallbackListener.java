package com.nortetia.roav.charger.viva.call.manager;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

/**
 * Call-state callback for API 31+. Subclasses implement onCallEnd, which is invoked only for
 * CALL_STATE_RINGING.
 */
@RequiresApi(31)
abstract class TelephonyCallbackListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    @Override
    public void onCallStateChanged(int state) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            onCallEnd();
        }
    }

    abstract void onCallEnd();
}
