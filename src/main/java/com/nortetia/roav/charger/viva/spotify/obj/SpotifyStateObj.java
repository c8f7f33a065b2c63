package com.nortetia.roav.charger.viva.spotify.obj;

/**
 * Plain holder for a Spotify flag with its tip and title text; fields default to false and null.
 */
public class SpotifyStateObj {

    private boolean spotify;
    private String  spotifyTips;
    private String  spotifyTitle;

    public boolean isSpotify() {
        return spotify;
    }

    public void setSpotify(boolean spotify) {
        this.spotify = spotify;
    }

    public String getSpotifyTips() {
        return spotifyTips;
    }

    public void setSpotifyTips(String spotifyTips) {
        this.spotifyTips = spotifyTips;
    }

    public String getSpotifyTitle() {
        return spotifyTitle;
    }

    public void setSpotifyTitle(String spotifyTitle) {
        this.spotifyTitle = spotifyTitle;
    }
}
