package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's DataSource: a source of bytes read from the position of a {@link DataSpec}.
 */
public interface DataSource {

    /** Makes new data sources. */
    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Opens the source. Returns the number of bytes that can be read, or {@link com.google.android.exoplayer2.C#LENGTH_UNSET}.
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Reads up to readLength bytes; returns the number read, or {@link com.google.android.exoplayer2.C#RESULT_END_OF_INPUT}.
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /** The URI of the open source, or null. */
    Uri getUri();

    void close() throws IOException;
}
