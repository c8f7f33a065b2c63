package com.nortetia.roav.charger.viva.interaction.rm;

/**
 * Event carrying the key of the recognition engine to switch to.
 */
public class SwitchRecognizeEngineEvent {
    public int engine;

    public SwitchRecognizeEngineEvent(int engine) {
        this.engine = engine;
    }
}
