package com.google.android.exoplayer2;

import android.media.AudioManager;

/**
 * Stand-in for ExoPlayer r2.5 (not served in the version the player code calls): the constants its callers and
 * this stand-in use.
 */
public final class C {

    /** Unknown or unset time (durations, positions). */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** Unknown length of a stream, in bytes. */
    public static final int LENGTH_UNSET = -1;
    /** Returned by reads at the end of the input. */
    public static final int RESULT_END_OF_INPUT = -1;

    public static final int STREAM_TYPE_ALARM = AudioManager.STREAM_ALARM;
    public static final int STREAM_TYPE_MUSIC = AudioManager.STREAM_MUSIC;

    private C() {
    }
}
