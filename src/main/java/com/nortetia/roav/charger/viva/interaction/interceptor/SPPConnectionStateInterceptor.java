package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * SPP Connection State
 */
public class SPPConnectionStateInterceptor extends BaseSpeechRecognizeInterceptor {

    @Override
    public boolean intercept(@IRecognizeListener.RecognizeMode int recognizeMode) {
        // Without the data SPP link the user hears a spoken apology, and recognition is refused.
        if (!BTMemoryCache.INSTANCE.isDataSPPConnected()) {
            AVSLog.e("SPP is not available!");
            speak(R.raw.others_sorry_the_device_has_been_disconnected_from_your_roav_viva_app, 0);
            Tracker.sendEvent("Wakeup_Reject_SPP_Disconnected");
            return false;
        }

        return true;
    }
}
