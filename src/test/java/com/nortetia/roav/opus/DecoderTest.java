package com.nortetia.roav.opus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoderTest {

    /** Half a second of a 440 Hz tone, encoded as the charger sends it, decodes back to the tone. */
    @Test
    public void decodesOpusFramesToThePcmTheyEncode() throws Exception {
        OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        encoder.setBitrate(32000);
        encoder.setUseVBR(false);
        byte[] stream = new byte[25 * 80];
        short[] pcm = new short[320];
        for (int frame = 0; frame < 25; frame++) {
            for (int i = 0; i < 320; i++) {
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 320 + i) / 16000));
            }
            assertEquals(80, encoder.encode(pcm, 0, 320, stream, frame * 80, 80));
        }

        Decoder decoder = new Decoder();
        assertEquals(Decoder.INIT_SUCCESS, decoder.init());
        byte[] output = new byte[10 * 1024];
        short[] decoded = new short[25 * 320];
        int samples = 0;
        // SPP reads split frames: 100-byte chunks.
        for (int offset = 0; offset < stream.length; offset += 100) {
            int length = decoder.decode(java.util.Arrays.copyOfRange(stream, offset, offset + 100), 100, output);
            for (int i = 0; i < length / 2; i++) {
                decoded[samples++] = (short) ((output[2 * i] & 0xFF) | output[2 * i + 1] << 8);
            }
        }
        assertEquals(25 * 320, samples);
        // 0.4 s of 440 Hz, past the codec's delay, crosses zero 352 times.
        int crossings = 0;
        for (int i = 1601; i < 8000; i++) {
            if ((decoded[i - 1] < 0) != (decoded[i] < 0)) {
                crossings++;
            }
        }
        assertTrue("zero crossings: " + crossings, Math.abs(crossings - 352) <= 10);
    }

    @Test
    public void rejectsWhatIsNotOpus() {
        Decoder decoder = new Decoder();
        byte[] output = new byte[1024];
        assertEquals(-1, decoder.decode(new byte[80], 80, output));

        decoder.init();
        // Table-of-contents code 3 with a frame count of 0: not a valid packet.
        byte[] garbage = new byte[80];
        garbage[0] = 3;
        assertEquals(-1, decoder.decode(garbage, 80, output));
        assertEquals(0, decoder.decode(garbage, 40, output));
    }
}
