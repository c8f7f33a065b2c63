package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.LinkedList;

/**
 * A source fed by a recorder. A subclass starts and stops the recording
 * ({@link #startRecordingInternal(AudioType)}, {@link #stopRecordingInternal()}) and reports what
 * happens: {@link #handleStarted()}, {@link #handleNewAudio(AbstractAudioChunk)} for each chunk
 * recorded, {@link #handleSourceClosed()} when the recording has ended. A source records once.
 *
 * @param <AudioChunkType> the type of chunk recorded
 */
public abstract class RecorderSource<AudioChunkType extends AbstractAudioChunk> extends AudioSource<AudioChunkType> {

    /** Receives the life of the recording. */
    public interface Listener<AudioChunkType extends AbstractAudioChunk> {
        void onStarted(RecorderSource<AudioChunkType> source);

        void onStopped(RecorderSource<AudioChunkType> source);

        void onError(RecorderSource<AudioChunkType> source);
    }

    private final AudioType audioType;
    private final Handler handler;
    private final LinkedList<AudioChunkType> chunks = new LinkedList<AudioChunkType>();
    private Listener<AudioChunkType> listener;
    private boolean started;
    private boolean stopping;
    private boolean closed;

    /**
     * @param audioType the type of the audio to record
     * @param handler the handler the listener is called on; null to call it on the reporting thread
     */
    protected RecorderSource(AudioType audioType, Handler handler) {
        Preconditions.checkNotNull("audioType", audioType);
        this.audioType = audioType;
        this.handler = handler;
    }

    /** True when audio of the given type can be recorded. */
    protected abstract boolean isCodecSupported(AudioType audioType);

    /** Starts the recorder; false when it cannot start. */
    protected abstract boolean startRecordingInternal(AudioType audioType);

    /** Stops the recorder; the subclass reports {@link #handleSourceClosed()} once it has stopped. */
    protected abstract void stopRecordingInternal();

    /** Starts recording. */
    public void startRecording() {
        startRecording(null);
    }

    /** Starts recording and reports its life to the listener. */
    public void startRecording(Listener<AudioChunkType> recorderListener) {
        Preconditions.checkState(this, !this.started, "Already started");
        this.started = true;
        this.listener = recorderListener;
        boolean recording = isCodecSupported(this.audioType) && startRecordingInternal(this.audioType);
        if (!recording) {
            Logger.error(this, "Unable to start recording " + this.audioType);
            synchronized (this.chunks) {
                this.closed = true;
            }
            notifySourceClosed();
            callListener(2);
        }
    }

    /** Stops recording; nothing happens when it is not recording. */
    public void stopRecording() {
        synchronized (this.chunks) {
            if (!this.started || this.stopping || this.closed) {
                return;
            }
            this.stopping = true;
        }
        stopRecordingInternal();
    }

    /** Reports that the recorder has started. */
    protected void handleStarted() {
        callListener(0);
    }

    /** Reports a recorded chunk; it is offered to the sinks. */
    protected void handleNewAudio(AudioChunkType chunk) {
        synchronized (this.chunks) {
            if (this.closed) {
                return;
            }
            this.chunks.add(chunk);
        }
        notifyChunksAvailable();
    }

    /** Reports that the recording has ended; later reports are ignored. */
    protected void handleSourceClosed() {
        synchronized (this.chunks) {
            if (this.closed) {
                return;
            }
            this.closed = true;
        }
        notifySourceClosed();
        callListener(1);
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    @Override
    public boolean isActive() {
        synchronized (this.chunks) {
            return (this.started && !this.closed) || !this.chunks.isEmpty();
        }
    }

    @Override
    public int getChunksAvailable() {
        synchronized (this.chunks) {
            return this.chunks.size();
        }
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        synchronized (this.chunks) {
            return this.chunks.poll();
        }
    }

    /** Calls the listener: 0 started, 1 stopped, 2 error. */
    private void callListener(final int event) {
        final Listener<AudioChunkType> target = this.listener;
        if (target == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (event == 0) {
                    target.onStarted(RecorderSource.this);
                } else if (event == 1) {
                    target.onStopped(RecorderSource.this);
                } else {
                    target.onError(RecorderSource.this);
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
