package com.nortetia.roav.charger.viva.interaction.rm;

/**
 * Contract for a speech recognizer that RecognizeManager can start, stop and query.
 */
public interface IRecognizeEngine {

    void initEngine();

    void destroyEngine();

    boolean startRecognize(WakeWord wakeWord);

    boolean stopRecognize();

    boolean cancelRecognize();

    boolean available();

    boolean isRecognizing();
}
