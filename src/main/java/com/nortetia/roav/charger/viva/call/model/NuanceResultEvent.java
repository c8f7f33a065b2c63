package com.nortetia.roav.charger.viva.call.model;

import com.dortevex.hsv.speech.RecognitionResult;

/**
 * A valid local recognition result, handed from the recognizer to the result handling.
 */
public class NuanceResultEvent {

    private final RecognitionResult mResult;

    public NuanceResultEvent(RecognitionResult result) {
        mResult = result;
    }

    public RecognitionResult getResult() {
        return mResult;
    }
}
