package com.nortetia.roav.opus;

public final class Decoder {
    public native int init();

    public native int decode(byte[] input, int length, byte[] output);

    public native void reset();

    public native void destroy();

    public static final int INIT_FAIL = -1;

    public static final int INIT_SUCCESS = 0;

    static {
        // Loads the native library once per class load; init, decode, reset and destroy cannot run
        // before this succeeds.
        System.loadLibrary("roav_opus");
    }

}
