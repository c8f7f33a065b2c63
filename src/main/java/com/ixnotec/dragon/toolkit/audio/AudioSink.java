package com.ixnotec.dragon.toolkit.audio;

/**
 * A consumer of audio chunks, connected to one {@link AudioSource} at a time. The source calls it
 * back when chunks are available, when audio was lost and when it is closed; the sink pulls the
 * chunks with {@link AudioSource#getAudioChunkForSink(AudioSink)}.
 *
 * @param <AudioChunkType> the type of chunk consumed
 */
public abstract class AudioSink<AudioChunkType extends AbstractAudioChunk> {
    private AudioSource<AudioChunkType> source;

    public AudioSink() {
    }

    /**
     * Connects to the source, leaving any source connected before. Chunks the source already
     * holds are announced at once.
     */
    public void connectAudioSource(AudioSource<AudioChunkType> audioSource) {
        disconnectAudioSource();
        this.source = audioSource;
        audioSource.addSink(this);
    }

    /** Leaves the connected source, if any. */
    public void disconnectAudioSource() {
        AudioSource<AudioChunkType> connected = this.source;
        if (connected != null) {
            this.source = null;
            connected.removeSink(this);
        }
    }

    /** The connected source; null when none. */
    final AudioSource<AudioChunkType> connectedSource() {
        return this.source;
    }

    /** Chunks can be pulled from the source. */
    public abstract void chunksAvailable(AudioSource<AudioChunkType> audioSource);

    /** The source lost audio. */
    public abstract void framesDropped(AudioSource<AudioChunkType> audioSource);

    /** The source will produce no more chunks. */
    public abstract void sourceClosed(AudioSource<AudioChunkType> audioSource);
}
