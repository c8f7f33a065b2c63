package com.nortetia.roav.adpcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoderTest {

    /** 0x77, 0x08: steps 7, 16, 34, 31 give 11, 41, 37, 40; the state carries over between calls until reset. */
    @Test
    public void decodesImaAdpcmToPcm() {
        Decoder decoder = new Decoder();
        assertEquals(Decoder.INIT_SUCCESS, decoder.init());
        byte[] output = new byte[8];

        assertEquals(4, decoder.decode(new byte[]{0x77}, 1, output));
        assertEquals(4, decoder.decode(new byte[]{0x08}, 1, output));
        assertArrayEquals(new byte[]{37, 0, 40, 0, 0, 0, 0, 0}, output);

        decoder.reset();
        assertEquals(8, decoder.decode(new byte[]{0x77, 0x08}, 2, output));
        assertArrayEquals(new byte[]{11, 0, 41, 0, 37, 0, 40, 0}, output);
    }
}
