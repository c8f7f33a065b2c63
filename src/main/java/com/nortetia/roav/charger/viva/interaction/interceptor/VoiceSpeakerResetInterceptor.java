package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

public class VoiceSpeakerResetInterceptor implements IRecognizeInterceptor {
    @Override
    public boolean intercept(int recognizeMode) {
        // Any speech still playing is stopped before recognition; this never vetoes.
        VoiceSpeakManager.getInstance().stop();
        return true;
    }
}
