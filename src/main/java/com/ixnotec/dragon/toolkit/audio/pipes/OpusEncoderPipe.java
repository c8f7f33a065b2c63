package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.Build;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.util.OpusEncoder;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Objects;

/**
 * <p>
 * Pipe that encodes an AudioSource (PCM 8Khz or 16Khz) into a OPUS format (NB or WB).
 * </p>
 * 
 */
public class OpusEncoderPipe extends ConverterPipe<AudioChunk, AudioChunk> {

    private final OpusEncoder encoder;

    private final int bitRate;
    private final int complexity;
    private final boolean useVbr;
    /**
     * Placeholder until initialize replaces it with the sample count for frameDurationMs at the
     * source rate, e.g. 160 for 20 ms at 8 kHz.
     */
    private int frameSize = 320; // 20 ms frame at 16 kHz
    private final int frameDurationMs;

    /**
     * Constructor.
     * 
     * @param bitRate The required opus bitrate.
     * @param complexity Encoder complexity (between 0 and 10, 10 being the highest complexity).
     * @param useVbr Use variable bit rate.
     * @param frameDurationMs Frame duration in milliseconds.
     */
    public OpusEncoderPipe(int bitRate, int complexity, boolean useVbr, int frameDurationMs) {

        // frameDurationMs is not checked here; the encoder is the one to accept or reject it.
        Preconditions.checkArgument("bitRate", "stricly greater than 0", bitRate > 0);
        Preconditions.checkArgument("complexity", "between 0 and 10", complexity >= 0 && complexity <= 10);

        this.bitRate = bitRate;
        this.complexity = complexity;
        this.useVbr = useVbr;
        this.frameDurationMs = frameDurationMs;
        this.encoder = new OpusEncoder();
    }

    public OpusEncoderPipe() {
        this(28000, 10, false, 20);
    }

    /**
     * Constructor.
     * 
     * @param bitRate The required opus bitrate.
     * @param complexity Encoder complexity (between 0 and 10, 10 being the highest complexity).
     * @param useVbr Use variable bit rate.
     */
    public OpusEncoderPipe(int bitRate, int complexity, boolean useVbr) {
        this(bitRate, complexity, useVbr, 20); // defaults to 20ms frame length
    }

    private static AudioType toOpusType(AudioType pcmType) {
        // Only exactly 8000 Hz maps to narrowband; every other rate is treated as wideband.
        return (pcmType.frequency == 8000) ? AudioType.OPUS_NB : AudioType.OPUS_WB;
    }

    @Override
    protected final boolean isAudioSourceTypeSupported(AudioType sourceType) {
        return sourceType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        // Must run before convert, because the padding below depends on frameSize.
        frameSize = audioSourceType.getSampleCount(frameDurationMs);
        encoder.initialize(toOpusType(audioSourceType), bitRate, complexity, useVbr);
    }

    @Override
    protected AudioChunk[] convert(AudioChunk source) {
        Objects.toString(source);
        // if underfull, pad to a full frame for OPUS encoding to work
        if (source.audioShorts.length < frameSize) {
            short[] fullFrame = new short[frameSize];
            System.arraycopy(source.audioShorts, 0, fullFrame, 0, source.audioShorts.length);
            // The padded chunk uses a fixed timestamp of 20 and no TTS markers from the source.
            source = new AudioChunk(source.audioType, fullFrame, 20L);
        }
        AudioChunk[] encodedChunks = encoder.encode(source);

        if (Build.DEBUG) {
            for (AudioChunk encodedChunk : encodedChunks) {
                Objects.toString(encodedChunk);
            }
        }
        return encodedChunks;

    }

    @Override
    public AudioType getAudioType() {
        AudioSource<AudioChunk> connectedSource = getConnectedSource();

        if (connectedSource != null) {
            AudioType sourceAudioType = connectedSource.getAudioType();
            if (sourceAudioType != null) {
                return toOpusType(sourceAudioType);
            }
        }
        return AudioType.UNKNOWN;
    }

    /*
     *(non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.AbstractAudioPipe#cleanup()
     */
    @Override
    protected void cleanup() {
        encoder.release();
    }
}
