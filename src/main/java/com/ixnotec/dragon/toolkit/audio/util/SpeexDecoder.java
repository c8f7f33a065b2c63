package com.ixnotec.dragon.toolkit.audio.util;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/** Decodes Speex wide-band frames (one a chunk) into 16 kHz PCM through the native codec. */
public class SpeexDecoder {
    private long handle;

    public boolean initialize() {
        release();
        // The decoder lives in the encoder's library, which SpeexEncoder loads.
        if (!SpeexEncoder.nativeLibraryLoaded) {
            return false;
        }
        this.handle = speexDecoderCreate(AudioType.PCM_16k.frequency);
        return this.handle != 0;
    }

    /** @return the decoded chunk, or no chunk when the frame can't be decoded */
    public AudioChunk[] decode(AudioChunk frame) {
        short[] pcm = (this.handle != 0) ? speexDecode(this.handle, frame.audioBytes) : null;
        if (pcm == null) {
            return new AudioChunk[0];
        }
        return new AudioChunk[] { new AudioChunk(AudioType.PCM_16k, pcm, frame.audioTimestamp) };
    }

    public void release() {
        if (this.handle != 0) {
            speexDecoderDestroy(this.handle);
            this.handle = 0;
        }
    }

    private static native long speexDecoderCreate(int frequency);

    private static native short[] speexDecode(long handle, byte[] frame);

    private static native void speexDecoderDestroy(long handle);
}
