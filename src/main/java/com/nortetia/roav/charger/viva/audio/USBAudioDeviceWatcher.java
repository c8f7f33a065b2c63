package com.nortetia.roav.charger.viva.audio;

import android.content.Context;

class USBAudioDeviceWatcher extends AbstractAudioDeviceWatcher {

    USBAudioDeviceWatcher(AudioOutputDeviceManager.OnAudioDeviceStateChangedListener listener) {
        // Both hooks are empty, so this watcher never reports a device change to the listener.
        super(listener);
    }

    @Override
    void unwatch(Context c) {

    }

    @Override
    void watch(Context c) {

    }
}
