package com.ixnotec.dragon.toolkit.audio.util;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

/** Decodes Opus packets (one a chunk) into 16-bit PCM at the packet's rate (Java codec). */
public class OpusDecoder {
    private io.github.jaredmdobson.concentus.OpusDecoder decoder;
    private AudioType pcmType;

    public boolean initialize(AudioType opusType) {
        this.pcmType = (opusType.frequency == 8000) ? AudioType.PCM_8k : AudioType.PCM_16k;
        try {
            this.decoder = new io.github.jaredmdobson.concentus.OpusDecoder(this.pcmType.frequency, 1);
            return true;
        } catch (OpusException e) {
            Logger.error(this, "Opus decoder initialization failed: " + e);
            this.decoder = null;
            return false;
        }
    }

    /** @return the decoded chunk, or no chunk when the packet can't be decoded */
    public AudioChunk[] decode(AudioChunk packet) {
        if (this.decoder == null) {
            return new AudioChunk[0];
        }
        short[] pcm = new short[this.pcmType.getSampleCount(120)];
        try {
            int samples = this.decoder.decode(packet.audioBytes, 0, packet.audioBytes.length, pcm, 0, pcm.length, false);
            return new AudioChunk[] { new AudioChunk(this.pcmType, Arrays.copyOf(pcm, samples), packet.audioTimestamp) };
        } catch (OpusException e) {
            Logger.error(this, "Opus decoding failed: " + e);
            return new AudioChunk[0];
        }
    }

    public void release() {
        this.decoder = null;
    }
}
