package com.nortetia.roav.avs.data;

/**
 * Mutable playback snapshot; copy() gives an independent instance so later changes to this one
 * don't leak into a stored state.
 */
public class PlaybackState {

    public String token;
    /**
     * Offset in milliseconds
     */
    public long offsetInMilliseconds;
    public PlayerActivity playerActivity;

    public PlaybackState(String token, long offsetInMilliseconds, PlayerActivity playerActivity) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
    }

    public PlaybackState copy() {
        return new PlaybackState(token, offsetInMilliseconds, playerActivity);
    }

    /**
     * Overwrites every field from o in place, so callers holding this reference see the new
     * values.
     */
    public void copy(PlaybackState o) {
        token = o.token;
        offsetInMilliseconds = o.offsetInMilliseconds;
        playerActivity = o.playerActivity;
    }

    public void reset() {
        // Reset uses an empty token rather than null, with zero offset and IDLE activity.
        token = "";
        offsetInMilliseconds = 0;
        playerActivity = PlayerActivity.IDLE;
    }
}
