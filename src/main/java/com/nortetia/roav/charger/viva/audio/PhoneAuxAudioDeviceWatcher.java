package com.nortetia.roav.charger.viva.audio;

import android.content.Context;

/**
 * Registers nothing, so phone Aux is never reported and isPhoneAuxConnected stays false.
 */
class PhoneAuxAudioDeviceWatcher extends AbstractAudioDeviceWatcher {

    PhoneAuxAudioDeviceWatcher(AudioOutputDeviceManager.OnAudioDeviceStateChangedListener listener) {
        super(listener);
    }

    @Override
    void watch(Context context) {
    }

    @Override
    void unwatch(Context context) {
    }
}
