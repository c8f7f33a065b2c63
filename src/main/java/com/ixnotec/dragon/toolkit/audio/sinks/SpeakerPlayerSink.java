package com.ixnotec.dragon.toolkit.audio.sinks;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

/** Plays 16-bit PCM through the speaker (an {@link AudioTrack} on the music stream). */
public class SpeakerPlayerSink extends PlayerSink {
    private AudioTrack track;
    private boolean started;

    public SpeakerPlayerSink(AudioType audioType) {
        super(audioType, null);
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16 && audioType.frequency > 0;
    }

    @Override
    protected boolean startPlayingInternal(AudioType audioType) {
        int bufferSize = AudioTrack.getMinBufferSize(audioType.frequency, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            this.track = new AudioTrack(AudioManager.STREAM_MUSIC, audioType.frequency, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, audioType.getSampleCount(400) * 2),
                    AudioTrack.MODE_STREAM);
            this.track.play();
        } catch (RuntimeException e) {
            Logger.error(this, "Unable to start the audio track: " + e);
            this.track = null;
            return false;
        }
        this.started = false;
        return true;
    }

    @Override
    protected synchronized void newChunksInternal(List<AudioChunk> chunks) {
        if (this.track == null) {
            return;
        }
        for (AudioChunk chunk : chunks) {
            if (this.track.write(chunk.audioShorts, 0, chunk.audioShorts.length) < 0) {
                Logger.error(this, "Error writing audio");
            }
        }
        if (!this.started) {
            this.started = true;
            handleStarted();
        }
        handleChunksPlayed(chunks);
    }

    @Override
    protected synchronized void noNewChunksInternal() {
        stopPlayingInternal();
    }

    @Override
    protected synchronized void stopPlayingInternal() {
        if (this.track == null) {
            return;
        }
        this.track.stop();
        this.track.release();
        this.track = null;
        handleStopped();
    }
}
