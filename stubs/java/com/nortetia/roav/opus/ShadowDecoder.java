package com.nortetia.roav.opus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

/**
 * Stand-in for the native library roav_opus (not shipped): a Robolectric shadow of {@link Decoder} that decodes
 * with concentus (Opus in Java). The charger's microphone audio is 16 kHz mono Opus in 20 ms frames of
 * {@link #FRAME_BYTES} bytes (32 kbit/s CBR), sent back to back without framing; a frame split over two SPP reads
 * is joined. {@link Decoder#decode} returns the 16-bit little-endian PCM bytes written (640 a frame), 0 when no
 * frame was completed, or -1 when a frame is not valid Opus or the decoder is not initialised.
 */
@Implements(Decoder.class)
public class ShadowDecoder {

    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SAMPLES = 320;
    public static final int FRAME_BYTES = 80;

    private OpusDecoder decoder;
    private final byte[] frame = new byte[FRAME_BYTES];
    private int frameLength;

    @Implementation
    protected int init() {
        try {
            decoder = new OpusDecoder(SAMPLE_RATE, 1);
            frameLength = 0;
            return Decoder.INIT_SUCCESS;
        } catch (OpusException e) {
            return Decoder.INIT_FAIL;
        }
    }

    @Implementation
    protected int decode(byte[] input, int length, byte[] output) {
        if (decoder == null) {
            return -1;
        }
        int written = 0;
        for (int offset = 0; offset < length; ) {
            int copy = Math.min(FRAME_BYTES - frameLength, length - offset);
            System.arraycopy(input, offset, frame, frameLength, copy);
            frameLength += copy;
            offset += copy;
            if (frameLength == FRAME_BYTES) {
                frameLength = 0;
                try {
                    written += 2 * decoder.decode(frame, 0, FRAME_BYTES, output, written, FRAME_SAMPLES, false);
                } catch (OpusException e) {
                    return -1;
                }
            }
        }
        return written;
    }

    @Implementation
    protected void reset() {
        frameLength = 0;
        if (decoder != null) {
            decoder.resetState();
        }
    }

    @Implementation
    protected void destroy() {
        decoder = null;
    }
}
