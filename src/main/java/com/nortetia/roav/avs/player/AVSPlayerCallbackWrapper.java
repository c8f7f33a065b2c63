package com.nortetia.roav.avs.player;

/**
 * Forwards every event to the wrapped listener; subclasses override a method, call super, then add
 * behaviour. The wrapped listener must not be null.
 */
public abstract class AVSPlayerCallbackWrapper implements AVSPlayerListener {

    private AVSPlayerListener mAudioPlayerListener;

    public AVSPlayerCallbackWrapper(AVSPlayerListener playerListener) {
        mAudioPlayerListener = playerListener;
    }

    @Override
    public void onPlayPrepare(String url, long offsetInMilliseconds, Object tag) {
        mAudioPlayerListener.onPlayPrepare(url, offsetInMilliseconds, tag);
    }

    @Override
    public void onPlayStart(String url, Object tag) {
        mAudioPlayerListener.onPlayStart(url, tag);
    }

    @Override
    public void onPlay(String url, long position, long duration, int bufferingPercent, Object tag) {
        mAudioPlayerListener.onPlay(url, position, duration, bufferingPercent, tag);
    }

    @Override
    public void onPlayStop(String url, boolean isInterrupt, boolean queueClear, Object tag) {
        mAudioPlayerListener.onPlayStop(url, isInterrupt, queueClear, tag);
    }

    @Override
    public void onPlayPause(String url, Object tag) {
        mAudioPlayerListener.onPlayPause(url, tag);
    }

    @Override
    public void onPlayResume(String url, Object tag) {
        mAudioPlayerListener.onPlayResume(url, tag);
    }

    @Override
    public void onPlayError(String url, Exception ex, Object tag) {
        mAudioPlayerListener.onPlayError(url, ex, tag);
    }

    @Override
    public void onPlayQueueClear() {
        mAudioPlayerListener.onPlayQueueClear();
    }
}
