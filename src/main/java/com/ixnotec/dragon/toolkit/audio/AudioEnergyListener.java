package com.ixnotec.dragon.toolkit.audio;

/**
 * Receives the energy level of audio as it passes.
 */
public interface AudioEnergyListener {
    /**
     * @param energy the energy level of the latest audio
     * @param isSpeech true when that audio holds speech
     */
    void onEnergyLevelAvailable(float energy, boolean isSpeech);
}
