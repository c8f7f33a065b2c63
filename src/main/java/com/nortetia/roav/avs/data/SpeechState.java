package com.nortetia.roav.avs.data;

/**
 * Mutable speech playback snapshot for the SpeechSynthesizer context; the speak function keeps one
 * instance and updates it in place.
 */
public class SpeechState {

    public String token;
    /**
     * Offset in milliseconds
     */
    public long offsetInMilliseconds;
    public PlayerActivity playerActivity;

    public SpeechState(String token, long offsetInMilliseconds, PlayerActivity playerActivity) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
    }
}
