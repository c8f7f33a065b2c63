package com.nortetia.roav.avs.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.player.AudioPlayerListener;
import com.nortetia.roav.player.IAudioPlayer;
import com.nortetia.roav.player.IAudioPlayer.State;
import com.nortetia.roav.player.PlayItem;

import java.util.ArrayDeque;
import java.util.Deque;

import static com.nortetia.roav.player.IAudioPlayer.State.IN_READY;
import static com.nortetia.roav.player.IAudioPlayer.State.PAUSED;
import static com.nortetia.roav.player.IAudioPlayer.State.PLAYING;
import static com.nortetia.roav.player.IAudioPlayer.State.STOPPED;

/**
 * Queues play items and plays them one after another on the player that the subclass creates. All
 * queue changes happen under the service lock.
 */
public abstract class AVSPlayerService extends Service implements AudioPlayerListener,
        IAVSPlayerService {

    private IAudioPlayer mPlayer;
    private Deque<PlayItem> mPlayItemQueue;

    private PlayItem mCurrentPlayItem;
    private AVSPlayerListener mAudioPlayerListener;

    /**
     * Reported with the next stop event; a new item or a prepare event resets it to false.
     */
    private boolean isInterrupt;

    @Override
    public void onCreate() {
        super.onCreate();

        // The player must exist before the listener is attached, because its callbacks drive
        // playNext.
        mPlayer = createRealPlayer();
        mPlayItemQueue = new ArrayDeque<>();
        mPlayer.setAudioPlayerListener(this);
    }

    protected abstract IAudioPlayer createRealPlayer();

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);

        mPlayer.release();
    }

    @Override
    public void setAVSPlayerListener(AVSPlayerListener callback) {
        mAudioPlayerListener = callback;
    }

    /**
     * Appends to the queue and starts playback only when nothing is playing; otherwise the item
     * waits for the current one to stop.
     */
    @Override
    public synchronized void play(PlayItem playItem) {
        if (playItem == null || TextUtils.isEmpty(playItem.url)) {
            throw new RuntimeException("Can not play an empty url.");
        }

        mPlayItemQueue.addLast(playItem);

        if (getState() == STOPPED) {
            playNext();
        }
    }

    @Override
    public synchronized void stop(boolean isInterrupt) {
        // Stored before stopping, so the onPlayStop callback reports whether this stop was an
        // interruption.
        this.isInterrupt = isInterrupt;
        mPlayer.stop();
    }

    @Override
    public synchronized void pause() {
        mPlayer.pause();
    }

    /**
     * A paused player continues from where it was; a stopped player moves on to the next queued
     * item.
     */
    @Override
    public synchronized void resume() {
        if (mPlayer.getState() == PAUSED) {
            mPlayer.resume();
        } else if (!mPlayItemQueue.isEmpty()) {
            playNext();
        }
    }

    /**
     * Drops only the waiting items; the item now playing carries on.
     */
    @Override
    public synchronized void clear() {
        mPlayItemQueue.clear();
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayQueueClear();
        }
    }

    @Override
    public synchronized boolean isFinished() {
        return getState() == STOPPED && mPlayItemQueue.isEmpty();
    }

    @Override
    public boolean isPlaying() {
        State state = getState();
        return (state == PLAYING || state == IN_READY);
    }

    @Override
    public void setVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    /**
     * Does nothing if the player is not stopped or the queue is empty.
     */
    private void playNext() {
        if (getState() != STOPPED) {
            return;
        }

        PlayItem playItem = mPlayItemQueue.poll();
        if (playItem == null) {
            return;
        }

        isInterrupt = false;
        mCurrentPlayItem = playItem;
        mPlayer.play(playItem.url, playItem.offsetInMilliseconds);
    }

    private State getState() {
        return mPlayer.getState();
    }

    @Override
    public void onPlayPrepare(String url, long offsetInMilliseconds) {
        AVSLog.i("player prepared: " + url);

        isInterrupt = false;
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayPrepare(url, offsetInMilliseconds, getTag(url));
        }
    }

    @Override
    public void onPlayStart(String url) {
        AVSLog.i("player started: " + url);
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayStart(url, getTag(url));
        }
    }

    @Override
    public void onPlay(String url, long position, long duration, int bufferingPercent) {
        if (mAudioPlayerListener != null) {
            // Negative durations, such as an unknown length, are reported as 0.
            mAudioPlayerListener.onPlay(url, position, Math.max(duration, 0), bufferingPercent, getTag(url));
        }
    }

    @Override
    public void onPlayStop(String url) {
        AVSLog.i("player stopped: " + url);
        if (mAudioPlayerListener != null) {
            // queueClear is true when no further item is waiting, which tells listeners this was
            // the last item.
            mAudioPlayerListener.onPlayStop(url, isInterrupt, mPlayItemQueue.isEmpty(), getTag(url));
        }
        // Moves on to the next item after every stop, so a queued item starts even after an
        // interrupt.
        playNext();
    }

    @Override
    public void onPlayError(String url, Exception ex) {
        Throwable cause = ex.getCause();
        AVSLog.i("player error: " + url + " cause: " + (cause != null ? cause.getClass().getSimpleName() : null));

        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayError(url, ex, getTag(url));
        }
    }

    @Override
    public void onPlayPause(String url) {
        AVSLog.i("player paused: " + url);
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayPause(url, getTag(url));
        }
    }

    @Override
    public void onPlayResume(String url) {
        AVSLog.i("player resumed: " + url);
        if (mAudioPlayerListener != null) {
            mAudioPlayerListener.onPlayResume(url, getTag(url));
        }
    }

    /**
     * Returns null when the current item has no tag or when the event is for a different URL, so
     * tags never reach events of another item.
     */
    private Object getTag(String url) {
        return mCurrentPlayItem != null
                && mCurrentPlayItem instanceof AVSPlayItem
                && mCurrentPlayItem.url.equals(url) ?
                ((AVSPlayItem) mCurrentPlayItem).tag : null;
    }

    public class LocalBinder extends Binder {

        public AVSPlayerService getService() {
            return AVSPlayerService.this;
        }
    }
}
