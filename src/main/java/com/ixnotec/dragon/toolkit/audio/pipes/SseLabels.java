package com.ixnotec.dragon.toolkit.audio.pipes;

/** Labels of the signal enhancement engine's data. */
public final class SseLabels {

    private SseLabels() {
    }

    /** A label of engine data with the type of its value. */
    public interface SseLabel {
        int getLabel();

        int getType();
    }
}
