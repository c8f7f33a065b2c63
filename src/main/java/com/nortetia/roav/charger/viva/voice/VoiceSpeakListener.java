package com.nortetia.roav.charger.viva.voice;

/**
 * The flag passes through unchanged from the speak call to each callback.
 */
public interface VoiceSpeakListener {
    /**
     * when speak prepare call.
     *
     * @param data item need to speak.
     * @param flag speak type.
     */
    public void onSpeakPrepare(Object data, int flag);

    /**
     * when speak start call.
     *
     * @param data item need to speak.
     * @param flag speak type.
     */
    public void onSpeakStart(Object data, int flag);

    /**
     * when speak stop call.
     *
     * @param data item need to speak.
     * @param flag speak type.
     */
    public void onSpeakStop(Object data, int flag);
}
