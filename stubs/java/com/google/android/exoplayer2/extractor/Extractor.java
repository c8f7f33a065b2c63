package com.google.android.exoplayer2.extractor;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's Extractor, in the stand-in's own shape: decodes one audio stream to interleaved
 * 16-bit PCM.
 */
public interface Extractor {

    int getSampleRate();

    int getChannelCount();

    /** The duration of the stream, or {@link com.google.android.exoplayer2.C#TIME_UNSET}. */
    long getDurationUs();

    /** Reads decoded samples; returns how many, or -1 at the end of the stream. */
    int read(short[] buffer) throws IOException;
}
