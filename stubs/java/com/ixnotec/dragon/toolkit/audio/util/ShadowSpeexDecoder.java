package com.ixnotec.dragon.toolkit.audio.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Stand-in for the native Speex decoder (libdmt_speex), which does not exist here: a Robolectric
 * shadow of the natives of {@link SpeexDecoder}, reading the frames {@link ShadowSpeexEncoder} makes
 * (little-endian PCM samples).
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.audio.util.SpeexDecoder", isInAndroidSdk = false)
public class ShadowSpeexDecoder {
    private static long lastHandle;

    @Implementation
    protected static synchronized long speexDecoderCreate(int frequency) {
        return (frequency == 16000) ? ++lastHandle : 0;
    }

    @Implementation
    protected static short[] speexDecode(long handle, byte[] frame) {
        if (frame == null || frame.length % 2 != 0) {
            return null;
        }
        short[] samples = new short[frame.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((frame[2 * i] & 0xFF) | (frame[2 * i + 1] << 8));
        }
        return samples;
    }

    @Implementation
    protected static void speexDecoderDestroy(long handle) {
    }
}
