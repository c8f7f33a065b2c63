package com.nortetia.roav.avs.data;

/**
 * Activity states a PlaybackState can report; reset() falls back to IDLE.
 */
public enum PlayerActivity {
    IDLE,
    PLAYING,
    PAUSED,
    BUFFER_UNDERRUN,
    FINISHED,
    STOPPED,
}
