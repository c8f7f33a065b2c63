package com.ixnotec.dragon.toolkit.vocalizer;

public final class VocalizerModelInfo {
    
    /**
     * The Vocalizer voice corresponding to the model.
     */
    public final VocalizerVoice voice;
    
    /**
     * Audio frequency in KHz.
     */
    public final int frequencyKhz;
    
    /**
     * Version of model for given voice and frequency.
     */
    public final String model;   

    VocalizerModelInfo( VocalizerVoice voice, int freq, String model ) {
        this.voice = voice;
        this.frequencyKhz = freq;
        this.model = model;
    }

    @Override
    public final String toString() {
        // Example output: a voice description, then "22KHz", then the model string.
        return voice.toString() + ", " + frequencyKhz + "KHz, " + model;
    }

}
