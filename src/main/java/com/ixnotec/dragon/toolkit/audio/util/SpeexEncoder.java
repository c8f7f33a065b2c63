package com.ixnotec.dragon.toolkit.audio.util;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes 16 kHz PCM into Speex wide-band frames of 20 ms through the native codec; samples short
 * of a whole frame wait for the next chunk.
 */
public class SpeexEncoder {
    public static boolean nativeLibraryLoaded;

    private static final int FRAME_MS = 20;

    static {
        try {
            System.loadLibrary("dmt_speex");
            nativeLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.error(SpeexEncoder.class, "Failed to load native library.", e);
        }
    }

    private long handle;
    private int frameSize;
    private short[] pending = new short[0];

    public boolean initialize(AudioType pcmType) {
        release();
        this.handle = speexEncoderCreate(pcmType.frequency);
        this.frameSize = pcmType.getSampleCount(FRAME_MS);
        return this.handle != 0;
    }

    /** @return one Speex chunk per whole frame available, possibly none */
    public AudioChunk[] encode(AudioChunk chunk) {
        if (this.handle == 0) {
            return new AudioChunk[0];
        }
        short[] samples = Arrays.copyOf(this.pending, this.pending.length + chunk.audioShorts.length);
        System.arraycopy(chunk.audioShorts, 0, samples, this.pending.length, chunk.audioShorts.length);
        List<AudioChunk> frames = new ArrayList<AudioChunk>();
        int pos = 0;
        for (; pos + this.frameSize <= samples.length; pos += this.frameSize) {
            byte[] frame = speexEncode(this.handle, Arrays.copyOfRange(samples, pos, pos + this.frameSize));
            if (frame != null) {
                frames.add(new AudioChunk(AudioType.SPEEX_WB, frame, FRAME_MS, chunk.audioSpeechStatus));
            }
        }
        this.pending = Arrays.copyOfRange(samples, pos, samples.length);
        return frames.toArray(new AudioChunk[frames.size()]);
    }

    public void release() {
        if (this.handle != 0) {
            speexEncoderDestroy(this.handle);
            this.handle = 0;
        }
        this.pending = new short[0];
    }

    private static native long speexEncoderCreate(int frequency);

    private static native byte[] speexEncode(long handle, short[] frame);

    private static native void speexEncoderDestroy(long handle);
}
