package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;

import java.util.LinkedList;

/**
 * Audio source that is filled when generating Text-to-Speech via {@link Vocalizer}.
 * The user of this class can connect it to an audio sink in order to play the audio produced by
 * {@link Vocalizer}.
 */
public class TtsAudioSource extends SingleSinkSource<AudioChunk> {

    @SuppressWarnings("hiding")
    final String text;

    final boolean useCache;

    final int frequency;

    final int speed;

    final int pitch;

    final int volume;

    final int gender;

    final int bufferSize;

    private boolean streamingStarted;

    private boolean chunkBuffering;

    private boolean closed;

    private boolean generating;

    private final Vocalizer.TtsListener listener;

    @SuppressWarnings("hiding")
    final Object token;

    private final LinkedList<AudioChunk> chunks;

    private final Vocalizer vocalizer;

    private final TtsSourceCloseListener closeListener;

    /**
     * Creates a new TTS audio source with the given text and parameters. To generate the audio for the newly created source,
     * the created instance needs to be passed to the instance of {@link Vocalizer}
     * @param vocalizer Vocalizer that will be responsible for generating the audio.
     * @param text The text to be converted to speech audio.
     * @param useCache Flag that tells whether or not the audio being generated can be cached.
     * @param frequency The audio frequency.
     * @param speed The playback speed of the speech audio.
     * @param pitch The pitch component of the speech audio.
     * @param volume The output volume of the speech audio.
     * @param gender The gender of the speech audio.
     * @param bufferSize Number of 'audio chunks' (instances of {@link AudioChunk}) to buffer before the
     * availability of chunks is first notified.
     * @param closeListener Listener that will be notified when the given source is closed.
     * @param listener Listener that will be notified when generation starts and/or finishes.
     * @param token Token that can be associated to the TTS session.
     */
    TtsAudioSource(Vocalizer vocalizer, String text, boolean useCache, int frequency, int speed, int pitch, int volume, int gender, int bufferSize,
            TtsSourceCloseListener closeListener, Vocalizer.TtsListener listener, Object token) {
        this.vocalizer = vocalizer;
        this.text = text;
        this.useCache = useCache;
        this.frequency = frequency;
        this.speed = speed;
        this.pitch = pitch;
        this.volume = volume;
        this.gender = gender;
        this.bufferSize = bufferSize;
        this.closeListener = closeListener;
        this.listener = listener;
        this.token = token;
        this.chunks = new LinkedList<AudioChunk>();
    }

    /**
     * Cancels the audio.
     * <p>Calling this method will finish the audio generation if not completed and cause the source to be closed.
     */
    public synchronized void cancel() {
        finish(false);
    }

    /**
     * Finishes this source. If the audio generation is still going, the listener is notified and the source is closed.
     * 
     * @param success a flag indicating the termination success - true if termination was graceful, false if something went wrong.
     */
    final synchronized void finish(boolean success) {
        // Closing happens once; later cancel or finish calls do nothing, so the listeners are
        // never notified twice.
        if (!this.closed) {
            this.closed = true;
            if (this.generating) {
                if (this.listener != null) {
                    // The listener is told the generation finished before any buffered chunks are
                    // flushed and the sink is told the source closed.
                    this.listener.ttsGenerationFinished(this.text, this.token, this.vocalizer, success);
                }
                this.generating = false;
                // Chunks still held back because the buffer never filled are released now, so a
                // short utterance below bufferSize still reaches the sink.
                if (this.chunkBuffering && !this.chunks.isEmpty()) {
                    this.notifyChunksAvailable();
                }
                this.notifySourceClosed();
            }
            // The close listener is notified even when generation never started, unlike the sink
            // and TTS listener.
            this.closeListener.onSourceClosed(this);
        }
    }

    /**
     * @return {@code true} if the source is closed
     */
    final synchronized boolean isClosed() {
        return this.closed;
    }

    /**
     * Notifies the TtsAudioSource that generation has started
     */
    final void startGeneration() {
        if (this.listener != null) {
            this.listener.ttsGenerationStarted(this.text, this.token, this.vocalizer);
        }
        this.generating = true;
        // With bufferSize zero or less, buffering is skipped and every chunk is announced as soon
        // as it arrives.
        if (this.bufferSize > 0) {
            this.chunkBuffering = true;
        }
    }

    /**
     * Adds a chunk to the TtsAudioSource.
     * 
     * @param chunk The AudioChunk generated by the {@link Vocalizer}
     */
    final void addChunk(AudioChunk chunk) {
        this.chunks.add(chunk);
        // Buffering ends once the queue holds bufferSize chunks; for bufferSize 3, the first
        // notification comes on the third chunk and every later chunk is announced at once.
        if (this.chunkBuffering && this.chunks.size() >= this.bufferSize) {
            this.chunkBuffering = false;
        }
        if (!this.chunkBuffering) {
            this.notifyChunksAvailable();
        }
    }

    @Override
    public AudioType getAudioType() {
        // The audio type is taken from the vocalizer at call time, not stored with the source.
        return this.vocalizer.getAudioType();
    }

    @Override
    public int getChunksAvailable() {
        return this.chunks.size();
    }

    @Override
    public boolean isActive() {
        // Active only between startGeneration and finish; it stays false before generation starts
        // and after closing.
        return this.generating;
    }

    @Override
    public AudioChunk getAudioChunk() {
        // Returns null instead of throwing when no chunk is queued.
        if (this.chunks.isEmpty()) {
            return null;
        } else {
            // Streaming is reported as started on the first chunk actually taken by the sink, not
            // when generation starts.
            if (!this.streamingStarted) {
                this.streamingStarted = true;
                if (this.listener != null) {
                    this.listener.ttsStreamingStarted(this.text, this.token, this.vocalizer);
                }
            }
            return this.chunks.removeFirst();
        }
    }

    @Override
    protected void onSinkDisconnected(AudioSink<AudioChunk> sink) {
        super.onSinkDisconnected(sink);
        // Streaming finished is reported only if a chunk was ever taken, and the flag is reset so
        // it is reported once.
        if (this.streamingStarted) {
            this.streamingStarted = false;
            if (this.listener != null) {
                this.listener.ttsStreamingFinished(this.text, this.token, this.vocalizer);
            }
        }
        // Losing the sink ends the session; the source closes and generation is reported as
        // unsuccessful.
        this.cancel();
    }

    /**
     * Notified when a {@link TtsAudioSource} is closed.
     */
    interface TtsSourceCloseListener {

        /**
         * @param source the source whose closure is being notified
         */
        void onSourceClosed(TtsAudioSource source);

    }

}
