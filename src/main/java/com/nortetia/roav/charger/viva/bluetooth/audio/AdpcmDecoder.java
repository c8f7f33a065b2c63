package com.nortetia.roav.charger.viva.bluetooth.audio;

import com.nortetia.roav.adpcm.Decoder;

/**
 * Adapts the library ADPCM Decoder to IAudioDecoder; each call is passed straight through to that
 * one instance.
 */
public class AdpcmDecoder implements IAudioDecoder {

    private Decoder mDecoder;

    {
        mDecoder = new Decoder();
    }

    @Override
    public void init() {
        mDecoder.init();
    }

    @Override
    public int decode(byte[] input, int size, byte[] output) {
        // Returns whatever byte count the library decoder reports as written to output.
        int decodeSize = mDecoder.decode(input, size, output);
        return decodeSize;
    }

    @Override
    public void reset() {
        mDecoder.reset();
    }

    @Override
    public void destroy() {
        mDecoder.destroy();
    }

    @Override
    public String name() {
        return "AdpcmDecoder";
    }
}
