package com.nortetia.roav.avs.player;

import android.content.Context;

import com.nortetia.roav.player.AudioPlayerListener;
import com.nortetia.roav.player.IAudioPlayer;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.player.v2.AudioPlayer2;

import java.util.ArrayDeque;

/**
 * Queues play items and feeds them one at a time to a single AudioPlayer2; this class is
 * registered as that player's listener and forwards its callbacks with a null extra argument.
 */
public class SimpleAVSPlayerService implements IAVSPlayerService, AudioPlayerListener {
    private AudioPlayer2 mAudioPlayer;
    private ArrayDeque<PlayItem> mPlayItemQueue;
    private AVSPlayerListener mAVSPlayerListener;
    public SimpleAVSPlayerService(Context context,int AudioSessionId){
        mAudioPlayer=new AudioPlayer2(context,AudioSessionId);
        mAudioPlayer.setAudioPlayerListener(this);
        mPlayItemQueue=new ArrayDeque<>();
    }

    @Override
    public void setAVSPlayerListener(AVSPlayerListener listener) {
        mAVSPlayerListener =listener;
    }

    @Override
    public boolean isPlaying() {
        // IN_READY counts as playing, so a track that is still preparing reports true.
        return getState()== IAudioPlayer.State.PLAYING||getState()== IAudioPlayer.State.IN_READY;
    }

    @Override
    public void play(PlayItem item) {
        // A new item is always queued; it starts only if the player is STOPPED, otherwise it waits
        // for onPlayStop to advance the queue.
        mPlayItemQueue.add(item);
        if(mAudioPlayer.getState()== IAudioPlayer.State.STOPPED){
            playNext();
        }
    }

    @Override
    public void pause() {
        mAudioPlayer.pause();
    }

    @Override
    public void resume() {
        mAudioPlayer.resume();
    }

    @Override
    public void stop(boolean withoutCallback) {
        // withoutCallback is not used here; stopping still leads to onPlayStop, which starts the
        // next queued item.
        mAudioPlayer.stop();

    }

    @Override
    public boolean isFinished() {
        // Finished means both idle and nothing left in the queue.
        return getState()== IAudioPlayer.State.STOPPED&&mPlayItemQueue.isEmpty();
    }

    @Override
    public void clear() {
        // Only the pending items are dropped; a track that is already playing keeps going.
        mPlayItemQueue.clear();
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlayQueueClear();
        }
    }

    @Override
    public void setVolume(float volume) {
        mAudioPlayer.setVolume(volume);
    }

    @Override
    public void onPlayPrepare(String url, long pos) {
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlayPrepare(url,pos,null);
        }
    }

    @Override
    public void onPlayStart(String url) {
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlayStart(url,null);
        }
    }

    @Override
    public void onPlay(String url, long length, long pos, int bytesPerMs) {
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlay(url,length,pos,bytesPerMs,null);
        }
    }

    @Override
    public void onPlayStop(String url) {
        if(mAVSPlayerListener !=null){
            // isFinished() is evaluated before playNext() polls the queue, so it is true only when
            // no item is waiting.
            mAVSPlayerListener.onPlayStop(url,false,isFinished(),null);
        }
        // Advancing after every stop is what chains the queued items; an empty queue leaves the
        // player stopped.
        playNext();
    }

    @Override
    public void onPlayPause(String url) {
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlayPause(url,null);
        }
    }

    @Override
    public void onPlayResume(String url) {
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlayResume(url,null);
        }
    }

    @Override
    public void onPlayError(String url, Exception e) {
        // An error does not advance the queue, so later items wait until some stop occurs.
        if(mAVSPlayerListener !=null){
            mAVSPlayerListener.onPlayError(url,e,null);
        }

    }

    protected IAudioPlayer.State getState(){
        return mAudioPlayer.getState();
    }

    protected void playNext(){
        // Every item starts at position 0; poll returns null on an empty queue, so nothing happens
        // then.
        PlayItem playItem=mPlayItemQueue.poll();
        if(playItem!=null){
            mAudioPlayer.play(playItem.url,0L);
        }
    }

    /**
     * Puts the item ahead of all queued ones without starting playback.
     */
    public void insertFirst(PlayItem item){
        mPlayItemQueue.addFirst(item);
    }
}
