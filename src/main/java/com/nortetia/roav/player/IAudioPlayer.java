package com.nortetia.roav.player;

public interface IAudioPlayer {

    /**
     * STOPPED is the initial state and the only one in which play() skips stopping first.
     */
    enum State {
        IN_READY, PLAYING, STOPPED, PAUSED,
    }

    void setAudioPlayerListener(AudioPlayerListener audioPlayerListener);

    void play(String dataSource, long atOffsetInMilliseconds);

    void pause();

    void resume();

    void stop();

    State getState();

    void release();

    void setVolume(float volume);
}
