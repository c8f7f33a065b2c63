package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * Blocks wakeups for engine type 0 when RecognizeManager reports it unavailable; every other type
 * passes through.
 */
public class AVSRecognizeEngineStateInterceptor extends BaseSpeechRecognizeInterceptor {

    private RecognizeManager mRecognizeManager;
    private CommandSppManager mCommandSppManager;

    public AVSRecognizeEngineStateInterceptor() {
        super();
        mRecognizeManager = RecognizeManager.getInstance();
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    public boolean intercept(int type) {
        // 0: AVS recognize engine
        if (type == 0) {
            // On rejection it plays a prompt, tells the device the server is off over SPP, and
            // records a tracker event before returning false.
            if (!mRecognizeManager.available(type)) {
                AVSLog.e("AVS recognize engine is not available");
                speak(R.raw.others_amazon_account_unlinked_currently_please_link_your_account_in_your_roav_viva_app, 0);
                mCommandSppManager.sendString("alexa:server-off");
                Tracker.sendEvent("Wakeup_Reject_Amazon_Unauthorized");
                return false;
            }
        }

        return true;
    }
}
