package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/** Low-latency native audio: recorders and players of 16-bit PCM with 400 ms buffers. */
interface NativeAudio {

    boolean initialize();

    void release();

    /** @return a recorder, or null when native audio is not initialized */
    Recorder createRecorder(int sampleRate);

    /** @return a player, or null when native audio is not initialized or has no player */
    Player createPlayer(int sampleRate);

    /** Records buffers of audio. */
    interface Recorder {
        boolean start();

        boolean stop();

        int getBufferSizeMs();

        /** @return the next recorded buffer (16 kHz PCM), or null when none is ready */
        AudioChunk read();

        void release();
    }

    /** Plays buffers of audio. */
    interface Player {
        boolean start();

        boolean stop();

        /** @return the number of samples taken (0 when full), below 0 on error */
        int write(short[] data);

        /** @return the next chunk played, or null */
        AudioChunk getPlayedAudio();

        /** @return true when everything written has been played */
        boolean isStalled();

        void release();
    }
}
