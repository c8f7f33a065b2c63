package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;

/**
 * A source read by one sink at a time: chunks go straight from the stream to the sink that pulls
 * them and are not kept for other sinks.
 *
 * @param <AudioChunkType> the type of chunk produced
 */
public abstract class SingleSinkSource<AudioChunkType extends AbstractAudioChunk> extends AudioSource<AudioChunkType> {

    @Override
    public int getChunksAvailableForSink(AudioSink<AudioChunkType> sink) {
        return getChunksAvailable();
    }

    @Override
    public AudioChunkType getAudioChunkForSink(AudioSink<AudioChunkType> sink) {
        return getAudioChunk();
    }
}
