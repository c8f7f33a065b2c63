package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.Build;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.util.OpusDecoder;

import java.util.Objects;

/**
 * <p>
 * Pipe that decodes an AudioSource into a PCM if its type is a supported OPUS format (NB/WB).
 * </p>
 * 
 */
public class OpusDecoderPipe extends ConverterPipe<AudioChunk, AudioChunk> {

    private final OpusDecoder opusDecoder;

    public OpusDecoderPipe() {
        opusDecoder = new OpusDecoder();
    }

    @Override
    protected final boolean isAudioSourceTypeSupported(AudioType sourceType) {
        return sourceType.encoding == AudioType.Encoding.OPUS;
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        opusDecoder.initialize(audioSourceType);
    }

    @Override
    protected AudioChunk[] convert(AudioChunk source) {
        // The toString results are discarded; these calls only throw or trace, they produce
        // nothing.
        Objects.toString(source);
        AudioChunk[] decodedChunks = opusDecoder.decode(source);
        if (Build.DEBUG) {
            for (AudioChunk decodedChunk : decodedChunks) {
                Objects.toString(decodedChunk);
            }
        }
        return decodedChunks;
    }

    @Override
    public AudioType getAudioType() {

        AudioSource<AudioChunk> connectedSource = getConnectedSource();

        if (connectedSource != null) {
            AudioType sourceAudioType = connectedSource.getAudioType();
            if (sourceAudioType != null) {
                // Any rate other than 8 kHz is reported as 16 kHz PCM, matching the NB/WB split of
                // the encoder.
                int decodedSampleRate = sourceAudioType.frequency == 8000 ? 8000 : 16000;
                return decodedSampleRate == 8000 ? AudioType.PCM_8k : AudioType.PCM_16k;
            }
        }
        // UNKNOWN until a source with a known type is connected.
        return AudioType.UNKNOWN;
    }

    /*
     *(non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.AbstractAudioPipe#cleanup()
     */
    @Override
    protected void cleanup() {
        opusDecoder.release();
    }
}
