package com.nortetia.roav.charger.viva.bluetooth.audio;

/**
 * Common contract for the audio decoders, chosen by name() where a name is needed.
 */
public interface IAudioDecoder {

    void init();

    /**
     * Returns the number of bytes written to output.
     */
    int decode(byte[] input, int size, byte[] output);

    void reset();

    void destroy();

    String name();
}
