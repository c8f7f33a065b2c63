package com.nortetia.roav.charger.viva.spotify.event;

/**
 * spotfiy 控制事件
 */

public class SpotifyControlEvent {
    /**
     * Numeric control code, 101 to 107 as posted by SpotifyManager.
     */
    public int action;

    public SpotifyControlEvent(int action) {
        this.action = action;
    }
}
