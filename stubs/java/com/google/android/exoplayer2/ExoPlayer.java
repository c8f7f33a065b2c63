package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Stand-in for ExoPlayer r2.5's ExoPlayer: a player that plays a {@link MediaSource}.
 */
public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);
}
