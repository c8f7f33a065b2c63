package com.google.android.exoplayer2.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.google.android.exoplayer2.Renderer;

/**
 * Part of the ExoPlayer r2.5 stand-in: the audio renderer, writing 16-bit PCM to a streaming
 * android.media.AudioTrack (as little-endian bytes). Its position is the track's playback head.
 */
public final class AudioTrackRenderer implements Renderer {

    private volatile AudioTrack audioTrack;
    private int sampleRate;
    private byte[] bytes = new byte[0];

    @Override
    public void enable(int sampleRate, int channelCount, AudioAttributes audioAttributes, float volume) {
        this.sampleRate = sampleRate;
        int channelMask = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(audioAttributes.getPlatformAudioAttributes())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .build())
                .setBufferSizeInBytes(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        track.setVolume(volume);
        track.play();
        audioTrack = track;
    }

    @Override
    public void render(short[] samples, int offset, int length) {
        if (bytes.length < length * 2) {
            bytes = new byte[length * 2];
        }
        for (int i = 0; i < length; i++) {
            bytes[2 * i] = (byte) samples[offset + i];
            bytes[2 * i + 1] = (byte) (samples[offset + i] >> 8);
        }
        audioTrack.write(bytes, 0, length * 2);
    }

    @Override
    public void setPlaying(boolean playing) {
        AudioTrack track = audioTrack;
        if (track != null) {
            if (playing) {
                track.play();
            } else {
                track.pause();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        AudioTrack track = audioTrack;
        if (track != null) {
            track.setVolume(volume);
        }
    }

    @Override
    public long getPositionUs() {
        AudioTrack track = audioTrack;
        return track == null ? 0 : (track.getPlaybackHeadPosition() & 0xFFFFFFFFL) * 1000000L / sampleRate;
    }

    @Override
    public void disable() {
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            track.stop();
            track.release();
        }
    }
}
