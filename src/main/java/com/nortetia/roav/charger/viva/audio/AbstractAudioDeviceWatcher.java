package com.nortetia.roav.charger.viva.audio;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Base for the per-source watchers; every change goes through the one listener given at
 * construction.
 */
abstract class AbstractAudioDeviceWatcher {

    private AudioOutputDeviceManager.OnAudioDeviceStateChangedListener mListener;

    AbstractAudioDeviceWatcher(AudioOutputDeviceManager.OnAudioDeviceStateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * May pass null; the listener has to handle it.
     */
    protected void notifyAudioDeviceConnected(@Nullable AudioDevice device) {
        mListener.onConnected(device);
    }

    protected void notifyAudioDeviceDisconnected(@Nullable AudioDevice device) {
        mListener.onDisconnected(device);
    }

    /**
     * Called once from the manager's attach; unwatch has to undo what watch registered.
     */
    abstract void watch(Context context);

    abstract void unwatch(Context context);
}
