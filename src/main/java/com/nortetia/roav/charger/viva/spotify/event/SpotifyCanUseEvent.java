package com.nortetia.roav.charger.viva.spotify.event;

/**
 * 判断spotify是否可以使用
 */

public class SpotifyCanUseEvent {
    /**
     * True when Spotify can be used, false otherwise.
     */
    public boolean isCanUseSpotify;

    public SpotifyCanUseEvent(boolean isCanUseSpotify) {
        this.isCanUseSpotify = isCanUseSpotify;
    }
}
