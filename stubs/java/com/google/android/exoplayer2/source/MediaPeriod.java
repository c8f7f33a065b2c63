package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's MediaPeriod, in the stand-in's own shape: the player's render thread opens it and
 * pulls decoded 16-bit PCM from it.
 */
public interface MediaPeriod {

    /** Opens the media; returns once its audio format is known. */
    void prepare() throws IOException;

    int getSampleRate();

    int getChannelCount();

    /** Reads interleaved samples; returns how many, or -1 at the end. Blocks while data is awaited. */
    int read(short[] buffer) throws IOException;

    /** Closes the media; may be called from another thread to end a blocked read. */
    void release();
}
