package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.LinkedList;

/**
 * Plays queued sources one after another, as one source: the chunks of a source are offered until
 * it closes, then those of the next one.
 *
 * @param <AudioChunkType> the type of chunk produced
 */
public class QueuingAudioSource<AudioChunkType extends AbstractAudioChunk> extends AudioSource<AudioChunkType> {
    private final AudioType audioType;
    private final boolean closeWhenEmpty;
    private final LinkedList<AudioSource<AudioChunkType>> queued = new LinkedList<AudioSource<AudioChunkType>>();
    private final LinkedList<AudioChunkType> chunks = new LinkedList<AudioChunkType>();
    private AudioSource<AudioChunkType> current;
    private boolean closed;

    private final AudioSink<AudioChunkType> reader = new AudioSink<AudioChunkType>() {
        @Override
        public void chunksAvailable(AudioSource<AudioChunkType> audioSource) {
            if (take(audioSource)) {
                notifyChunksAvailable();
            }
        }

        @Override
        public void framesDropped(AudioSource<AudioChunkType> audioSource) {
            notifyFramesDropped();
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunkType> audioSource) {
            if (take(audioSource)) {
                notifyChunksAvailable();
            }
            next();
        }
    };

    /**
     * @param audioType the type of the audio of the queued sources
     * @param closeWhenEmpty true to close once the last queued source has closed; false to wait
     *            for more sources
     */
    public QueuingAudioSource(AudioType audioType, boolean closeWhenEmpty) {
        this.audioType = audioType;
        this.closeWhenEmpty = closeWhenEmpty;
    }

    /** Queues a source after those already queued. */
    public void queue(AudioSource<AudioChunkType> source) {
        boolean start;
        synchronized (this.chunks) {
            this.queued.add(source);
            start = (this.current == null);
        }
        if (start) {
            next();
        }
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    @Override
    public boolean isActive() {
        synchronized (this.chunks) {
            return !this.closed || !this.chunks.isEmpty();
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

    private boolean take(AudioSource<AudioChunkType> audioSource) {
        boolean added = false;
        for (AudioChunkType chunk : audioSource.getAllAudioChunksForSink(this.reader)) {
            synchronized (this.chunks) {
                this.chunks.add(chunk);
            }
            added = true;
        }
        return added;
    }

    /** Moves on to the next queued source, or closes when none is left and closeWhenEmpty is set. */
    private void next() {
        AudioSource<AudioChunkType> source;
        boolean close = false;
        synchronized (this.chunks) {
            source = this.queued.poll();
            this.current = source;
            if (source == null && this.closeWhenEmpty && !this.closed) {
                this.closed = true;
                close = true;
            }
        }
        if (source != null) {
            this.reader.connectAudioSource(source);
            if (!source.isActive() && source.getChunksAvailableForSink(this.reader) == 0) {
                next();
            }
        } else {
            this.reader.disconnectAudioSource();
            if (close) {
                notifySourceClosed();
            }
        }
    }
}
