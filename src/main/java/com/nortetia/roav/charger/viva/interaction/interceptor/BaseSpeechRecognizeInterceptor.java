package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * Base class for interceptors that give spoken feedback; the VoiceSpeakManager singleton is
 * fetched once in the constructor.
 */
public abstract class BaseSpeechRecognizeInterceptor implements IRecognizeInterceptor {

    private VoiceSpeakManager mVoiceSpeakManager;

    public BaseSpeechRecognizeInterceptor() {
        mVoiceSpeakManager = VoiceSpeakManager.getInstance();
    }

    /**
     * resId is a raw audio resource, and every caller shown passes queueIndex 0.
     */
    protected void speak(int resId, int queueIndex) {
        mVoiceSpeakManager.speakAudio(resId, queueIndex);
    }
}
