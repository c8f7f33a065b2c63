package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioAttributes;

/**
 * Stand-in for ExoPlayer r2.5's Renderer, reduced to audio: the player writes the decoded 16-bit PCM of the media
 * it plays to each of its renderers, in real time.
 */
public interface Renderer {

    /** Starts output in the given format. */
    void enable(int sampleRate, int channelCount, AudioAttributes audioAttributes, float volume);

    /** Writes interleaved samples. */
    void render(short[] samples, int offset, int length);

    /** Pauses or resumes output. */
    void setPlaying(boolean playing);

    void setVolume(float volume);

    /** How much of what was written has been played out. */
    long getPositionUs();

    /** Stops output and frees it. */
    void disable();
}
