package com.ixnotec.dragon.toolkit.audio.util;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Converts PCM from one sample rate to another by linear interpolation, carrying the position
 * between chunks so that a stream resamples without gaps.
 */
public class SpeexResampler {
    private AudioType inputType;
    private AudioType outputType;
    /** Position of the next output sample, in input samples, relative to the current chunk. */
    private double position;
    private short lastSample;

    /** @param quality 0 (fastest) to 10 (best); linear interpolation serves them all */
    public void initialize(AudioType inputType, AudioType outputType, int quality) {
        this.inputType = inputType;
        this.outputType = outputType;
        this.position = 0;
        this.lastSample = 0;
    }

    public AudioChunk[] resample(AudioChunk chunk) {
        short[] in = chunk.audioShorts;
        if (this.inputType.frequency == this.outputType.frequency) {
            return new AudioChunk[] { new AudioChunk(this.outputType, in, chunk.audioTimestamp) };
        }
        double step = (double) this.inputType.frequency / this.outputType.frequency;
        int count = 0;
        short[] out = new short[(int) ((in.length - this.position) / step) + 2];
        for (; this.position < in.length - 1 + 1e-9 && count < out.length; this.position += step) {
            int index = (int) Math.floor(this.position);
            double fraction = this.position - index;
            short a = (index < 0) ? this.lastSample : in[index];
            short b = (index + 1 < in.length) ? in[index + 1] : in[in.length - 1];
            out[count++] = (short) Math.round(a + (b - a) * fraction);
        }
        this.position -= in.length;
        if (in.length > 0) {
            this.lastSample = in[in.length - 1];
        }
        short[] samples = new short[count];
        System.arraycopy(out, 0, samples, 0, count);
        return new AudioChunk[] { new AudioChunk(this.outputType, samples, chunk.audioTimestamp) };
    }

    public void release() {
        this.inputType = null;
        this.outputType = null;
    }
}
