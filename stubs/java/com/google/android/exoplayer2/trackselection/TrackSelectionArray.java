package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer r2.5's TrackSelectionArray, named by Player.EventListener; the stand-in plays the one
 * audio track of its media without selecting tracks, so it never reports them.
 */
public final class TrackSelectionArray {
}
