package com.nortetia.roav.avs.player;

/**
 * Empty implementations of every listener event, so subclasses override only the ones they need.
 */
public abstract class AVSPlayerCallback implements AVSPlayerListener {

    @Override
    public void onPlayPrepare(String url, long offsetInMilliseconds, Object tag) {
    }

    @Override
    public void onPlayStart(String url, Object tag) {
    }

    @Override
    public void onPlay(String url, long position, long duration, int bufferingPercent, Object tag) {
    }

    @Override
    public void onPlayStop(String url, boolean isInterrupt, boolean queueClear, Object tag) {
    }

    @Override
    public void onPlayPause(String url, Object tag) {
    }

    @Override
    public void onPlayResume(String url, Object tag) {
    }

    @Override
    public void onPlayError(String url, Exception ex, Object tag) {
    }

    @Override
    public void onPlayQueueClear() {
    }
}
