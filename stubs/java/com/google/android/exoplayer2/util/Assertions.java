package com.google.android.exoplayer2.util;

/**
 * Stand-in for ExoPlayer r2.5's Assertions: the checks its callers use.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
