package com.nortetia.roav.player;

/**
 * Lowercase extension-style format names; nothing shown here maps them to decoders.
 */
public interface AudioFormat {
    String AAC = "aac";
    String MP3 = "mp3";
    String M3U = "m3u";
    String M3U8 = "m3u8";
    String OGG = "ogg";
    String PLS = "pls";
    String WAV = "wav";
}
