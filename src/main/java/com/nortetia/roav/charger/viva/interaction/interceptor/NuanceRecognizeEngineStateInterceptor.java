package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * Gates only type 1; the combined type 2 is handled by CombRecognizeEngineStateInterceptor.
 */
public class NuanceRecognizeEngineStateInterceptor extends BaseSpeechRecognizeInterceptor {

    private RecognizeManager mRecognizeManager;
    private CommandSppManager mCommandSppManager;

    public NuanceRecognizeEngineStateInterceptor() {
        super();
        mRecognizeManager = RecognizeManager.getInstance();
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    public boolean intercept(int type) {
        // 1: Nuance recognize engine
        if (type == 1) {
            if (!mRecognizeManager.available(type)) {
                AVSLog.e("Nuance recognize engine is not available");
                // Even for a Nuance failure the prompt played is the generic Alexa unavailable
                // one.
                speak(R.raw.others_alexa_service_is_not_available_please_try_again_later, 0);
                mCommandSppManager.sendString("alexa:server-off");
                Tracker.sendEvent("Wakeup_Reject_Nuance_Unavailable");
                return false;
            }
        }

        return true;
    }
}
