package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer r2.5's AdaptiveTrackSelection: only its factory, which the player code hands to
 * {@link DefaultTrackSelector}. The stand-in plays the one audio track of its media.
 */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Makes adaptive selections; the bandwidth meter may be null. */
    public static final class Factory {

        public Factory(Object bandwidthMeter) {
        }
    }
}
