package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

public class NormalizerPipe extends ConverterPipe<AudioChunk, AudioChunk> {

    private static int defaultThreshold = 8000;

    private static short minSample = Short.MIN_VALUE;

    private static short maxSample = Short.MAX_VALUE;

    private final short threshold;
    private boolean active;

    public NormalizerPipe() {
        this(defaultThreshold);
    }

    /**
     * Creates a pipe that performs a normalization of its input, i.e. scales up all input audio to the maximum amplitude.
     * 
     * @param normalizeThreshold - the threshold (in the range [MIN_VALUE : MAX_VALUE]) above which the amplifier will be applied
     *            to the pipe's output
     */
    public NormalizerPipe(int normalizeThreshold) {
        // Accepts any 16-bit value, including negatives; the sign is dropped, so -8000 and 8000
        // give the same threshold.
        Preconditions.checkArgument("threshold", "between 32768 and 32767",
                normalizeThreshold >= minSample && normalizeThreshold <= maxSample);
        // Math.abs of -32768 stays -32768 when cast to short, which makes the threshold negative
        // so any nonzero audio gets scaled.
        this.threshold = (short) Math.abs(normalizeThreshold);
        active = true;

    }

    /**
     * Use this method to activate or deactivate the normalization.
     * 
     * @param active true if you want to use it, false otherwise
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.audio.AudioSource#getAudioType()
     */
    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }

    @Override
    protected final boolean isAudioSourceTypeSupported(AudioType sourceType) {
        return sourceType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected AudioChunk[] convert(AudioChunk source) {
        AbstractAudioChunk result = null;

        if (source != null) {

            short[] sourceShorts = source.audioShorts;
            short[] targetShorts = new short[sourceShorts.length];
            // The input samples are copied, so scaling never changes the caller's chunk.
            System.arraycopy(sourceShorts, 0, targetShorts, 0, targetShorts.length);

            AbstractAudioChunk converted = new AudioChunk(source.audioType, targetShorts, source.audioTimestamp, source.audioTtsMarkers);

            if (active) {
                short localThreshold = this.threshold;

                short[] shorts = converted.audioShorts;

                // compute max amplitude
                short amplitude = 0;
                for (int i = 0; i < shorts.length; i++) {
                    // For -32768 the cast gives -32768 back, so that sample never raises the peak.
                    short s = (short) Math.abs(shorts[i]);
                    amplitude = s >= amplitude ? s : amplitude;
                }

                // apply to amplitude
                if (amplitude > 0) {
                    // do it for the threshold as well
                    if (amplitude >= localThreshold) {
                        // compute ratio
                        float sampleRatio = (float) maxSample / (float) amplitude;

                        for (int i = 0; i < shorts.length; i++) {
                            short value = (short) (shorts[i] * sampleRatio);

                            // if overflow when scaling value then truncate
                            shorts[i] = (value >= minSample && value <= maxSample) ?
                                    value : (value > maxSample) ?
                                            maxSample : minSample;
                        }
                    }
                }

                result = new AudioChunk(converted.audioType, shorts, converted.audioTimestamp, converted.audioTtsMarkers);
            } else {
                // no amplification, return same chunk
                result = converted;
            }
        }

        if (result != null) {
            // Output is always a fresh chunk; a null source yields a null array, not an empty one.
            result = new AudioChunk(result.audioType, result.audioShorts, result.audioTimestamp, result.audioTtsMarkers);
            return new AudioChunk[] { (AudioChunk) result };
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.ConverterPipe#cleanup()
     */
    @Override
    protected void cleanup() {
    }

    /*
     * (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.ConverterPipe#initialize(com.ixnotec.dragon.toolkit.audio.AudioType)
     */
    @Override
    protected void initialize(AudioType audioSourceType) {
    }

}
