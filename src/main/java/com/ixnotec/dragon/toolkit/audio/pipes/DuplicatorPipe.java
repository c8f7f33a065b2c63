package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;

/**
 * A pipe handing every chunk of its source to each of its sinks, so that one audio stream feeds
 * several consumers (for instance a local recognizer and a cloud encoder).
 */
public class DuplicatorPipe<AudioChunkType extends AbstractAudioChunk> extends BufferingPipe<AudioChunkType> {
}
