package com.nortetia.roav.avs.player;

import com.nortetia.roav.player.PlayItem;

public interface IAVSPlayerService {

    void setAVSPlayerListener(AVSPlayerListener callback);

    boolean isPlaying();

    void play(PlayItem playItem);

    void pause();

    void resume();

    void stop(boolean isInterrupt);

    boolean isFinished();

    void clear();

    void setVolume(float volume);

}
