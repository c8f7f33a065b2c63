package com.ixnotec.dragon.toolkit.audio;

/**
 * Receives the start and the end of speech detected in audio.
 */
public interface SpeechDetectionListener {
    void onStartOfSpeech();

    void onEndOfSpeech();
}
