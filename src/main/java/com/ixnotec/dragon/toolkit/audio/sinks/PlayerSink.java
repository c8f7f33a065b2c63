package com.ixnotec.dragon.toolkit.audio.sinks;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.List;

/**
 * A sink playing the audio of its source. A subclass starts and stops the player
 * ({@link #startPlayingInternal(AudioType)}, {@link #stopPlayingInternal()}), takes the chunks
 * ({@link #newChunksInternal(List)}; {@link #noNewChunksInternal()} once the source has closed and
 * all its chunks were given) and reports what happens: {@link #handleStarted()},
 * {@link #handleChunksPlayed(List)}, {@link #handleAudioNeeded(int)} when it can take more audio,
 * {@link #handleStopped()} when it has stopped.
 */
public abstract class PlayerSink extends AudioSink<AudioChunk> {

    /** Receives the life of the playback. */
    public interface Listener {
        void onStarted(PlayerSink sink);

        void onStopped(PlayerSink sink);
    }

    private final AudioType audioType;
    private final Handler handler;
    private Listener listener;
    private AudioSource<AudioChunk> source;
    private boolean playing;
    private boolean sourceClosed;

    /**
     * @param audioType the type of the audio to play
     * @param handler the handler the listener is called on; null to call it on the reporting thread
     */
    protected PlayerSink(AudioType audioType, Handler handler) {
        Preconditions.checkNotNull("audioType", audioType);
        this.audioType = audioType;
        this.handler = handler;
    }

    /** True when audio of the given type can be played. */
    protected abstract boolean isCodecSupported(AudioType audioType);

    /** Starts the player; false when it cannot start. */
    protected abstract boolean startPlayingInternal(AudioType audioType);

    /** Stops the player; the subclass reports {@link #handleStopped()} once it has stopped. */
    protected abstract void stopPlayingInternal();

    /** Takes chunks to play. */
    protected abstract void newChunksInternal(List<AudioChunk> chunks);

    /** Tells that no chunk will follow. */
    protected abstract void noNewChunksInternal();

    /** Starts playing the audio of the connected source; the listener hears when it stops. */
    public void startPlaying(Listener playerListener) {
        this.listener = playerListener;
        if (!isCodecSupported(this.audioType) || !startPlayingInternal(this.audioType)) {
            Logger.error(this, "Unable to play " + this.audioType);
            callListener(false);
            return;
        }
        synchronized (this) {
            this.playing = true;
        }
        takeChunks();
    }

    /** Stops playing; nothing happens when it is not playing. */
    public void stopPlaying() {
        synchronized (this) {
            if (!this.playing) {
                return;
            }
        }
        stopPlayingInternal();
    }

    @Override
    public void connectAudioSource(AudioSource<AudioChunk> audioSource) {
        synchronized (this) {
            this.source = audioSource;
            this.sourceClosed = false;
        }
        super.connectAudioSource(audioSource);
    }

    @Override
    public void disconnectAudioSource() {
        synchronized (this) {
            this.source = null;
        }
        super.disconnectAudioSource();
    }

    @Override
    public void chunksAvailable(AudioSource<AudioChunk> audioSource) {
        takeChunks();
    }

    @Override
    public void framesDropped(AudioSource<AudioChunk> audioSource) {
        Logger.warn(this, "Audio frames dropped before playback");
    }

    @Override
    public void sourceClosed(AudioSource<AudioChunk> audioSource) {
        synchronized (this) {
            this.sourceClosed = true;
        }
        takeChunks();
    }

    /** Reports that the player has started. */
    protected void handleStarted() {
        callListener(true);
    }

    /** Reports that the player has stopped. */
    protected void handleStopped() {
        synchronized (this) {
            if (!this.playing) {
                return;
            }
            this.playing = false;
        }
        callListener(false);
    }

    /** Reports that the player can take the given duration of audio: the source's chunks are given. */
    protected void handleAudioNeeded(int durationMs) {
        takeChunks();
    }

    /** Reports chunks the player has played. */
    protected void handleChunksPlayed(List<AudioChunk> chunks) {
    }

    private void takeChunks() {
        AudioSource<AudioChunk> from;
        boolean closed;
        synchronized (this) {
            if (!this.playing) {
                return;
            }
            from = this.source;
            closed = this.sourceClosed;
        }
        if (from != null) {
            List<AudioChunk> chunks = from.getAllAudioChunksForSink(this);
            if (!chunks.isEmpty()) {
                newChunksInternal(chunks);
            }
        }
        if (closed) {
            noNewChunksInternal();
        }
    }

    private void callListener(final boolean started) {
        final Listener target = this.listener;
        if (target == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (started) {
                    target.onStarted(PlayerSink.this);
                } else {
                    target.onStopped(PlayerSink.this);
                }
            }
        };
        if (this.handler == null) {
            call.run();
        } else {
            this.handler.post(call);
        }
    }
}
