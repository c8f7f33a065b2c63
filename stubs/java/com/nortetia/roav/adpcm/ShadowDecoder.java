package com.nortetia.roav.adpcm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library roav_adpcm (not shipped): a Robolectric shadow of {@link Decoder} that decodes
 * IMA ADPCM. The charger's microphone audio is 16 kHz mono IMA ADPCM as one stream without block headers, low
 * nibble first; the predictor and step index carry over from one call to the next until {@link Decoder#reset()}.
 * {@link Decoder#decode} returns the 16-bit little-endian PCM bytes written: four per input byte.
 */
@Implements(Decoder.class)
public class ShadowDecoder {

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88,
            97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658,
            724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660,
            4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818,
            18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private int predictor;
    private int index;

    @Implementation
    protected int init() {
        reset();
        return Decoder.INIT_SUCCESS;
    }

    @Implementation
    protected int decode(byte[] buff, int len, byte[] out) {
        int written = 0;
        for (int i = 0; i < len; i++) {
            written = writeSample(out, written, decodeNibble(buff[i] & 0x0F));
            written = writeSample(out, written, decodeNibble((buff[i] >> 4) & 0x0F));
        }
        return written;
    }

    private int decodeNibble(int nibble) {
        int step = STEP_TABLE[index];
        int diff = step >> 3;
        if ((nibble & 4) != 0) {
            diff += step;
        }
        if ((nibble & 2) != 0) {
            diff += step >> 1;
        }
        if ((nibble & 1) != 0) {
            diff += step >> 2;
        }
        predictor += (nibble & 8) != 0 ? -diff : diff;
        predictor = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, predictor));
        index = Math.max(0, Math.min(STEP_TABLE.length - 1, index + INDEX_TABLE[nibble & 7]));
        return predictor;
    }

    private static int writeSample(byte[] out, int offset, int sample) {
        out[offset] = (byte) sample;
        out[offset + 1] = (byte) (sample >> 8);
        return offset + 2;
    }

    @Implementation
    protected void reset() {
        predictor = 0;
        index = 0;
    }

    @Implementation
    protected void destroy() {
    }
}
