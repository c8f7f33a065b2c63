package com.google.android.exoplayer2.extractor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's ExtractorsFactory, in the stand-in's own shape: picks the extractor for a stream.
 */
public interface ExtractorsFactory {

    /**
     * Returns an extractor for the stream, read from its start, whose format header it has read; throws a
     * ParserException when no extractor recognises the stream.
     *
     * @param length the length of the stream in bytes, or {@link com.google.android.exoplayer2.C#LENGTH_UNSET}
     */
    Extractor createExtractor(InputStream input, long length) throws IOException;
}
