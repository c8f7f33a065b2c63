package com.ixnotec.dragon.toolkit.audio;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A producer of audio chunks. Sinks connect to it ({@link AudioSink#connectAudioSource(AudioSource)}),
 * are told when chunks are available, and pull them. Each connected sink gets every chunk produced
 * after it connected: a chunk pulled by one sink is kept for the others until they pull it too.
 * <p>
 * A subclass provides the stream itself: {@link #getAudioChunk()} takes its next chunk,
 * {@link #getChunksAvailable()} counts them; it calls {@link #notifyChunksAvailable()} when new
 * chunks arrive and {@link #notifySourceClosed()} when no more will come.
 *
 * @param <AudioChunkType> the type of chunk produced
 */
public abstract class AudioSource<AudioChunkType extends AbstractAudioChunk> {
    /** For each connected sink, the chunks taken from the stream by other sinks and not yet pulled by it. */
    private final IdentityHashMap<AudioSink<AudioChunkType>, LinkedList<AudioChunkType>> sinks =
            new IdentityHashMap<AudioSink<AudioChunkType>, LinkedList<AudioChunkType>>();

    /** The type of the audio produced. */
    public abstract AudioType getAudioType();

    /** True while chunks are being or can still be produced. */
    public abstract boolean isActive();

    /** The number of chunks the stream holds that no sink has pulled yet. */
    public abstract int getChunksAvailable();

    /** Takes the next chunk of the stream; null when there is none. */
    protected abstract AudioChunkType getAudioChunk();

    /** The number of chunks the sink can pull now. */
    public int getChunksAvailableForSink(AudioSink<AudioChunkType> sink) {
        synchronized (this.sinks) {
            LinkedList<AudioChunkType> pending = this.sinks.get(sink);
            return ((pending == null) ? 0 : pending.size()) + getChunksAvailable();
        }
    }

    /** The next chunk for the sink; null when there is none. */
    public AudioChunkType getAudioChunkForSink(AudioSink<AudioChunkType> sink) {
        synchronized (this.sinks) {
            LinkedList<AudioChunkType> pending = this.sinks.get(sink);
            if (pending != null && !pending.isEmpty()) {
                return pending.removeFirst();
            }
            AudioChunkType chunk = getAudioChunk();
            if (chunk != null) {
                for (LinkedList<AudioChunkType> other : this.sinks.values()) {
                    if (other != pending) {
                        other.add(chunk);
                    }
                }
            }
            return chunk;
        }
    }

    /** Every chunk the sink can pull now, in order. */
    public List<AudioChunkType> getAllAudioChunksForSink(AudioSink<AudioChunkType> sink) {
        ArrayList<AudioChunkType> chunks = new ArrayList<AudioChunkType>();
        AudioChunkType chunk;
        while ((chunk = getAudioChunkForSink(sink)) != null) {
            chunks.add(chunk);
        }
        return chunks;
    }

    /** Called when a sink has connected. */
    protected void onSinkConnected(AudioSink<AudioChunkType> sink) {
    }

    /** Called when a sink has disconnected. */
    protected void onSinkDisconnected(AudioSink<AudioChunkType> sink) {
    }

    /** Tells every connected sink that chunks are available. */
    protected void notifyChunksAvailable() {
        for (AudioSink<AudioChunkType> sink : connectedSinks()) {
            sink.chunksAvailable(this);
        }
    }

    /** Tells every connected sink that audio was lost. */
    protected void notifyFramesDropped() {
        for (AudioSink<AudioChunkType> sink : connectedSinks()) {
            sink.framesDropped(this);
        }
    }

    /** Tells every connected sink that no more chunks will come. */
    protected void notifySourceClosed() {
        for (AudioSink<AudioChunkType> sink : connectedSinks()) {
            sink.sourceClosed(this);
        }
    }

    final void addSink(AudioSink<AudioChunkType> sink) {
        synchronized (this.sinks) {
            this.sinks.put(sink, new LinkedList<AudioChunkType>());
        }
        onSinkConnected(sink);
        if (getChunksAvailableForSink(sink) > 0) {
            sink.chunksAvailable(this);
        }
    }

    final void removeSink(AudioSink<AudioChunkType> sink) {
        synchronized (this.sinks) {
            this.sinks.remove(sink);
        }
        onSinkDisconnected(sink);
    }

    private List<AudioSink<AudioChunkType>> connectedSinks() {
        synchronized (this.sinks) {
            return new ArrayList<AudioSink<AudioChunkType>>(this.sinks.keySet());
        }
    }
}
