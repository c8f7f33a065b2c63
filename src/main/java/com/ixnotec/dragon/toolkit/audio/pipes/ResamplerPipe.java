package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.util.SpeexResampler;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * <p>
 * Audio Pipe that resamples PCM audio to a given audio type.
 * </p>
 */
public class ResamplerPipe extends ConverterPipe<AudioChunk, AudioChunk> {

    private final AudioType outputType;
    private final int quality;

    private final SpeexResampler resampler;

    /**
     * Creates a resampler pipe that converts to the given audio type format.
     * 
     * @param output The output AudioType of the pipe.
     */
    public ResamplerPipe(AudioType output) {
        this(output, 3);
    }

    /**
     * <p>
     * Creates a resampler pipe that converts to the given audio type format.
     * </p>
     * <p>
     * The given quality must be between 0 and 10. 0 being worst quality and 10 best quality.
     * </p>
     * 
     * @param output The output AudioType of the pipe.
     * @param quality The resampling quality (0-10).
     */
    public ResamplerPipe(AudioType output, int quality) {
        Preconditions.checkNotNull("resampledAudioType", output);

        Preconditions.checkArgument("quality", "between 0 and 10", quality >= 0 && quality <= 10);

        this.outputType = output;
        this.quality = quality;
        this.resampler = new SpeexResampler();
    }

    /*
     * (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.ConverterPipe#isAudioSourceTypeSupported(com.ixnotec.dragon.toolkit.audio.AudioType)
     */
    @Override
    protected final boolean isAudioSourceTypeSupported(AudioType sourceType) {
        return sourceType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected AudioChunk[] convert(AudioChunk source) {
        // The resampler may return several chunks, or none, for one input chunk.
        return resampler.resample(source);
    }

    @Override
    public AudioType getAudioType() {
        // The declared output type holds even before any source is connected.
        return outputType;
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        // Called with the actual source type, so the input rate comes from the source and is not
        // set in the constructor.
        resampler.initialize(audioSourceType, outputType, quality);
    }

    @Override
    protected void cleanup() {
        resampler.release();
    }
}
