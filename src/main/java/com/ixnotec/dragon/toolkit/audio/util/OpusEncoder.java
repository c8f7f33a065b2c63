package com.ixnotec.dragon.toolkit.audio.util;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk.SpeechStatus;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes PCM chunks into Opus packets of 20 ms (Java codec: always available); samples short of a
 * whole frame wait for the next chunk.
 */
public class OpusEncoder {
    /** The codec is plain Java, so it is always there. */
    public static final boolean nativeLibraryLoaded = true;

    private static final int FRAME_MS = 20;

    private io.github.jaredmdobson.concentus.OpusEncoder encoder;
    private AudioType opusType;
    private int frameSize;
    private short[] pending = new short[0];

    public boolean initialize(AudioType opusType, int bitRate, int complexity, boolean vbr) {
        try {
            this.encoder = new io.github.jaredmdobson.concentus.OpusEncoder(opusType.frequency, 1,
                    OpusApplication.OPUS_APPLICATION_VOIP);
            this.encoder.setBitrate(bitRate);
            this.encoder.setComplexity(complexity);
            this.encoder.setUseVBR(vbr);
        } catch (OpusException e) {
            Logger.error(this, "Opus encoder initialization failed: " + e);
            this.encoder = null;
            return false;
        }
        this.opusType = opusType;
        this.frameSize = opusType.getSampleCount(FRAME_MS);
        this.pending = new short[0];
        return true;
    }

    /** @return one Opus chunk per whole 20 ms frame available, possibly none */
    public AudioChunk[] encode(AudioChunk chunk) {
        if (this.encoder == null) {
            return new AudioChunk[0];
        }
        short[] samples = Arrays.copyOf(this.pending, this.pending.length + chunk.audioShorts.length);
        System.arraycopy(chunk.audioShorts, 0, samples, this.pending.length, chunk.audioShorts.length);
        List<AudioChunk> packets = new ArrayList<AudioChunk>();
        byte[] packet = new byte[1275];
        int pos = 0;
        try {
            for (; pos + this.frameSize <= samples.length; pos += this.frameSize) {
                int length = this.encoder.encode(samples, pos, this.frameSize, packet, 0, packet.length);
                packets.add(new AudioChunk(this.opusType, Arrays.copyOf(packet, length), FRAME_MS,
                        chunk.audioSpeechStatus));
            }
        } catch (OpusException e) {
            Logger.error(this, "Opus encoding failed: " + e);
        }
        this.pending = Arrays.copyOfRange(samples, pos, samples.length);
        return packets.toArray(new AudioChunk[packets.size()]);
    }

    public void release() {
        this.encoder = null;
        this.pending = new short[0];
    }
}
