package com.nortetia.roav.charger.viva.voice;

/**
 * This no-op adapter lets subclasses override only the callbacks they need.
 */
public class VoiceSpeakCallback implements VoiceSpeakListener {
    @Override
    public void onSpeakPrepare(Object data, int flag) {
    }

    @Override
    public void onSpeakStart(Object data, int flag) {
    }

    @Override
    public void onSpeakStop(Object data, int flag) {
    }
}
