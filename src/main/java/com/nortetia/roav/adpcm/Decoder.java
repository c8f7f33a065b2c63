package com.nortetia.roav.adpcm;

public final class Decoder {

    static {
        // The native library loads when the class is first initialized; if it cannot be found,
        // this class fails to load.
        System.loadLibrary("roav_adpcm");
    }

    public native int init();

    public native int decode(byte[] buff, int len, byte[] out);

    public native void reset();

    public native void destroy();

    /**
     * Returned by init; any other value should not be treated as success.
     */
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL = -1;
}
