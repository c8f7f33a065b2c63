package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.dortevex.hsv.speech.user.NuanceManager;
import com.nortetia.roav.charger.viva.recorder.NuanceAudioRecorder;
import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * ready to cut voice wakeup buffer
 */
@SuppressWarnings("SpellCheckingInspection")
public class NuanceVoiceCutInterceptor implements IRecognizeInterceptor {
    /**
     * voice wake word length
     */
    private int mWakeWordLength;

    /**
     * Stored for later recognitions only; the value takes effect the next time intercept runs with
     * a non-zero mode.
     */
    public void updateWakeWordLength(int wakeWordLength) {
        mWakeWordLength = wakeWordLength;
    }

    @Override
    public boolean intercept(@IRecognizeListener.RecognizeMode int recognizeMode) {
        // Mode 0 skips the buffer cut, and only a NuanceAudioRecorder gets the length; the check
        // never blocks recognition.
        if (recognizeMode != 0) {
            NuanceManager nuanceRecorder = NuanceManager.getInstance();
            IAudioRecorder audioRecorder = nuanceRecorder.getiAudioRecorder();
            if (null != audioRecorder) {
                if (audioRecorder instanceof NuanceAudioRecorder) {
                    ((NuanceAudioRecorder) audioRecorder).setWakeupBufferLength(mWakeWordLength);
                }
            }
        }
        return true;
    }
}
