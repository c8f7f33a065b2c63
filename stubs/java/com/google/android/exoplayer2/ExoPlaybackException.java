package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's ExoPlaybackException: a playback failure; its cause is the source's IOException
 * (e.g. an HttpDataSource.InvalidResponseCodeException) or an unexpected RuntimeException.
 */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(cause);
    }
}
