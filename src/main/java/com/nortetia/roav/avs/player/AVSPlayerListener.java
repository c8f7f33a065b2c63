package com.nortetia.roav.avs.player;

/**
 * The tag is the one set on the current AVSPlayItem when its URL matches, otherwise null.
 */
public interface AVSPlayerListener {

    void onPlayPrepare(String url, long offsetInMilliseconds, Object tag);

    void onPlayStart(String url, Object tag);

    void onPlay(String url, long position, long duration, int bufferingPercent, Object tag);

    void onPlayStop(String url, boolean isInterrupt, boolean queueClear, Object tag);

    void onPlayPause(String url, Object tag);

    void onPlayResume(String url, Object tag);

    void onPlayError(String url, Exception ex, Object tag);

    void onPlayQueueClear();
}
