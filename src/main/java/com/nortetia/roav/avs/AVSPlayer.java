package com.nortetia.roav.avs;

import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.avs.player.IAVSPlayerService;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thin facade over a bound player service; every command is a no-op while unbound, so callers need
 * not check isAvailable first.
 */
final class AVSPlayer {

    /**
     * Copy-on-write so the service can dispatch callbacks while listeners register or unregister
     * without a ConcurrentModificationException.
     */
    private final List<AVSPlayerListener> mPlayerListeners = new CopyOnWriteArrayList<>();

    private IAVSPlayerService mAVSPlayerService;

    void bind(IAVSPlayerService service) {
        mAVSPlayerService = service;
        // The wrapper holds this same list, not a copy, so listeners added after binding still
        // receive events.
        mAVSPlayerService.setAVSPlayerListener(new PlayerListenersWrapper(mPlayerListeners));
    }

    /**
     * Listeners stay registered across unbind and are reattached by the next bind.
     */
    void unbind() {
        mAVSPlayerService = null;
    }

    void play(PlayItem playItem) {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.play(playItem);
        }
    }

    void stop() {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.stop(false);
        }
    }

    /**
     * Same service call as stop() but with true, so the service can tell an interruption from a
     * normal stop.
     */
    void interrupt() {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.stop(true);
        }
    }

    void pause() {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.pause();
        }
    }

    void resume() {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.resume();
        }
    }

    void clearQueue() {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.clear();
        }
    }

    void setVolume(float volume) {
        if (mAVSPlayerService != null) {
            mAVSPlayerService.setVolume(volume);
        }
    }

    /**
     * Clears the queue before stopping, so stopping cannot move on to a queued item.
     */
    void finish() {
        clearQueue();
        stop();
    }

    boolean isPlaying() {
        return mAVSPlayerService != null && mAVSPlayerService.isPlaying();
    }

    boolean isFinished() {
        return mAVSPlayerService != null && mAVSPlayerService.isFinished();
    }

    boolean isAvailable() {
        return mAVSPlayerService != null;
    }

    void registerPlayListener(AVSPlayerListener playerListener) {
        // Null and duplicate registrations are ignored, so each listener gets an event once.
        if (playerListener != null && !mPlayerListeners.contains(playerListener)) {
            mPlayerListeners.add(playerListener);
        }
    }

    void unregisterPlayListener(AVSPlayerListener playerListener) {
        if (playerListener != null) {
            mPlayerListeners.remove(playerListener);
        }
    }

    /**
     * Fans each service callback out to every registered listener, in registration order.
     */
    private static class PlayerListenersWrapper implements AVSPlayerListener {

        private List<AVSPlayerListener> mListeners;

        private PlayerListenersWrapper(List<AVSPlayerListener> listeners) {
            mListeners = listeners;
        }

        @Override
        public void onPlayPrepare(String playId, long playTime, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlayPrepare(playId, playTime, item));
        }

        @Override
        public void onPlayStart(String playId, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlayStart(playId, item));
        }

        @Override
        public void onPlay(String playId, long pos, long playTime, int playProgress, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlay(playId, pos, playTime, playProgress, item));
        }

        @Override
        public void onPlayStop(String playId, boolean isFinished, boolean isDrop, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlayStop(playId, isFinished, isDrop, item));
        }

        @Override
        public void onPlayError(String playId, Exception e, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlayError(playId, e, item));
        }

        @Override
        public void onPlayPause(String playId, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlayPause(playId, item));
        }

        @Override
        public void onPlayResume(String playId, Object item) {
            CollectionUtils.forEach(mListeners, (listener) -> listener.onPlayResume(playId, item));
        }

        @Override
        public void onPlayQueueClear() {
            CollectionUtils.forEach(mListeners, AVSPlayerListener::onPlayQueueClear);
        }
    }

}
