package com.nortetia.roav.charger.viva.bluetooth.audio;

/**
 * Pass-through decoder for audio that needs no decoding; output must hold at least size bytes.
 */
public class EmptyDecoder implements IAudioDecoder {

    @Override
    public void init() {

    }

    @Override
    public int decode(byte[] input, int size, byte[] output) {
        // Copies the first size bytes unchanged, so the decoded length always equals size.
        System.arraycopy(input, 0, output, 0, size);
        return size;
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String name() {
        return "EmptyDecoder";
    }
}
