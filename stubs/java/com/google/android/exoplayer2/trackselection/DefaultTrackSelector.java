package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer r2.5's DefaultTrackSelector, handed to ExoPlayerFactory. The stand-in plays the one audio
 * track of its media, so there is nothing to select.
 */
public final class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
