package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's ParserException: loaded data could not be parsed.
 */
public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }
}
