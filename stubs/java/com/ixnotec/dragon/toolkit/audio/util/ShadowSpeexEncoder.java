package com.ixnotec.dragon.toolkit.audio.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Stand-in for the native Speex encoder (libdmt_speex), which does not exist here: a Robolectric
 * shadow of the natives of {@link SpeexEncoder}. A "frame" it gives is the PCM samples themselves,
 * little endian, which {@link ShadowSpeexDecoder} turns back into samples.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.audio.util.SpeexEncoder", isInAndroidSdk = false)
public class ShadowSpeexEncoder {
    private static long lastHandle;

    @Implementation
    protected static synchronized long speexEncoderCreate(int frequency) {
        return (frequency == 16000) ? ++lastHandle : 0;
    }

    @Implementation
    protected static byte[] speexEncode(long handle, short[] frame) {
        byte[] bytes = new byte[frame.length * 2];
        for (int i = 0; i < frame.length; i++) {
            bytes[2 * i] = (byte) frame[i];
            bytes[2 * i + 1] = (byte) (frame[i] >> 8);
        }
        return bytes;
    }

    @Implementation
    protected static void speexEncoderDestroy(long handle) {
    }
}
