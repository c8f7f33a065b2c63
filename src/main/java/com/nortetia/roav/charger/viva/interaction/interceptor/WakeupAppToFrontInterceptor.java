package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.charger.viva.interaction.event.WakeupAppToFrontEvent;

import org.greenrobot.eventbus.EventBus;

public class WakeupAppToFrontInterceptor implements IRecognizeInterceptor {

    @Override
    public boolean intercept(int recognizeMode) {
        // Posts a request to bring the app forward and always lets recognition continue.
        EventBus.getDefault().post(new WakeupAppToFrontEvent());
        return true;
    }
}
