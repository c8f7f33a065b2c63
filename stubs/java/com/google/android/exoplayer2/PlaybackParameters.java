package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer r2.5's PlaybackParameters, named by {@link Player.EventListener}; the stand-in plays at
 * normal speed and pitch only, so it never reports a change.
 */
public final class PlaybackParameters {
}
