package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Stand-in for ExoPlayer r2.5's ExoPlayerFactory.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A player with the renderers of the factory; call it on a thread with a Looper (else the main one is used). */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory);
    }
}
