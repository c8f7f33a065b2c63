package com.nortetia.roav.charger.viva.call.model;

/**
 * A recognizer state change during voice dialling: the engine key (0 AVS, 1 Nuance,
 * 2 combination) and the RecognizeManager STATE_* value.
 */
public class RecognizeStateEvent {
    public int engineTag;
    public int state;

    public RecognizeStateEvent(int engineTag, int state) {
        this.engineTag = engineTag;
        this.state = state;
    }
}
