package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * For the combined type 2, engine 0 has to be available and then engine 1, checked in that order,
 * so an unlinked AVS account is reported ahead of a Nuance outage.
 */
public class CombRecognizeEngineStateInterceptor extends BaseSpeechRecognizeInterceptor {

    private RecognizeManager mRecognizeManager;
    private CommandSppManager mCommandSppManager;

    public CombRecognizeEngineStateInterceptor() {
        super();
        mRecognizeManager = RecognizeManager.getInstance();
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    public boolean intercept(int type) {
        // 2: combined engine, needs both AVS (0) and Nuance (1)
        if (type == 2) {
            // The ids are passed explicitly because type itself is 2.
            if (!mRecognizeManager.available(0)) {
                AVSLog.e("AVS recognize engine is not available");
                speak(R.raw.others_amazon_account_unlinked_currently_please_link_your_account_in_your_roav_viva_app, 0);
                mCommandSppManager.sendString("alexa:server-off");
                Tracker.sendEvent("Wakeup_Reject_Amazon_Unauthorized");
                return false;
            }

            if (!mRecognizeManager.available(1)) {
                AVSLog.e("Nuance recognize engine is not available");
                speak(R.raw.others_alexa_service_is_not_available_please_try_again_later, 0);
                mCommandSppManager.sendString("alexa:server-off");
                Tracker.sendEvent("Wakeup_Reject_Nuance_Unavailable");
                return false;
            }
        }

        return true;
    }
}
