package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.LinkedList;

/**
 * A pipe that keeps the chunks of its input until its sinks pull them, so that audio produced
 * before a consumer connects is not lost. When more than maxChunks are kept, the oldest are
 * dropped and the sinks are told.
 *
 * @param <AudioChunkType> the type of chunk buffered
 */
public class BufferingPipe<AudioChunkType extends AbstractAudioChunk> extends AudioPipe<AudioChunkType, AudioChunkType> {
    private final AudioType audioType;
    private final int maxChunks;
    private final LinkedList<AudioChunkType> buffer = new LinkedList<AudioChunkType>();
    private boolean closed;

    /** A pipe with the audio type of its input and no limit. */
    public BufferingPipe() {
        this(AudioType.UNKNOWN);
    }

    /** A pipe with no limit; {@link AudioType#UNKNOWN} takes the type of the input. */
    public BufferingPipe(AudioType audioType) {
        this(audioType, Integer.MAX_VALUE);
    }

    /**
     * @param audioType the type of the audio; {@link AudioType#UNKNOWN} takes the type of the input
     * @param maxChunks the most chunks kept
     */
    public BufferingPipe(AudioType audioType, int maxChunks) {
        this.audioType = audioType;
        this.maxChunks = maxChunks;
    }

    @Override
    public AudioType getAudioType() {
        if (this.audioType == null || AudioType.UNKNOWN.equals(this.audioType)) {
            AudioType sourceType = getAudioTypeFromSource();
            return (sourceType != null) ? sourceType : AudioType.UNKNOWN;
        }
        return this.audioType;
    }

    @Override
    public void connectAudioSource(AudioSource<AudioChunkType> audioSource) {
        synchronized (this.buffer) {
            this.closed = false;
        }
        super.connectAudioSource(audioSource);
    }

    @Override
    public boolean isActive() {
        synchronized (this.buffer) {
            return !this.closed || !this.buffer.isEmpty();
        }
    }

    @Override
    public int getChunksAvailable() {
        synchronized (this.buffer) {
            return this.buffer.size();
        }
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        synchronized (this.buffer) {
            return this.buffer.poll();
        }
    }

    /** Called for each chunk once it is buffered. */
    protected void onChunkBuffered(AudioChunkType chunk) {
    }

    /** Puts a chunk back at the end of the buffer, or at its start when atEnd is false. */
    protected void putBackAudioChunk(AudioChunkType chunk, boolean atEnd) {
        synchronized (this.buffer) {
            if (atEnd) {
                this.buffer.addLast(chunk);
            } else {
                this.buffer.addFirst(chunk);
            }
        }
    }

    /** Takes the newest chunk of the buffer; null when empty. */
    protected AudioChunkType removeLastAudioChunk() {
        synchronized (this.buffer) {
            return this.buffer.pollLast();
        }
    }

    @Override
    protected void chunksAvailable(AudioSource<AudioChunkType> audioSource, AudioSink<AudioChunkType> audioSink) {
        boolean added = false;
        boolean dropped = false;
        AudioChunkType chunk;
        while ((chunk = audioSource.getAudioChunkForSink(audioSink)) != null) {
            synchronized (this.buffer) {
                this.buffer.addLast(chunk);
                while (this.buffer.size() > this.maxChunks) {
                    this.buffer.removeFirst();
                    dropped = true;
                }
            }
            onChunkBuffered(chunk);
            added = true;
        }
        if (dropped) {
            notifyFramesDropped();
        }
        if (added) {
            notifyChunksAvailable();
        }
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunkType> audioSource, AudioSink<AudioChunkType> audioSink) {
        // Chunks still held by the input are taken in before the close is passed on.
        if (audioSource.getChunksAvailableForSink(audioSink) > 0) {
            chunksAvailable(audioSource, audioSink);
        }
        synchronized (this.buffer) {
            this.closed = true;
        }
        notifySourceClosed();
    }
}
