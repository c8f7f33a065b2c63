package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.charger.viva.interaction.event.CancelExpectSpeechEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Unlike the other interceptors this never blocks: it always returns true and only cuts off
 * current speech for type 1.
 */
public class AVSSpeechInterruptInterceptor implements IRecognizeInterceptor {

    @Override
    public boolean intercept(int type) {
        if (type == 1) {
            // The cancel event is posted before finishSpeech runs, so subscribers see it first.
            EventBus.getDefault().post(new CancelExpectSpeechEvent());
            AVSManager.getInstance().finishSpeech();
        }

        return true;
    }
}
