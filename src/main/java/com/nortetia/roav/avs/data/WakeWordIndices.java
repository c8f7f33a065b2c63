package com.nortetia.roav.avs.data;

/**
 * Wake word boundaries in audio samples, not milliseconds.
 */
public class WakeWordIndices {

    public long startIndexInSamples;

    public long endIndexInSamples;

    public WakeWordIndices(long startIndexInSamples, long endIndexInSamples) {
        this.startIndexInSamples = startIndexInSamples;
        this.endIndexInSamples = endIndexInSamples;
    }
}
