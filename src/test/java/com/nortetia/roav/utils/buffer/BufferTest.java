package com.nortetia.roav.utils.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nortetia.roav.utils.file.IOUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class BufferTest {
    @Test
    public void readsInOrderAcrossWritesAndEndsWhenEmpty() throws Exception {
        Buffer buffer = new Buffer();
        byte[] out = new byte[4];
        assertEquals(-1, buffer.read(out));

        buffer.write(new byte[]{1, 2, 3});
        buffer.write(new byte[]{9, 4, 5, 9}, 1, 2);
        assertEquals(5, buffer.size());
        assertEquals(4, buffer.read(out));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, out);

        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        IOUtils.copy(buffer.inputStream(), rest);
        assertArrayEquals(new byte[]{5}, rest.toByteArray());
        assertEquals(-1, buffer.read(out, 0, 4));
    }

    @Test
    public void clearAndCloseDropData() {
        Buffer buffer = new Buffer();
        buffer.write(new byte[]{1, 2});
        buffer.clear();
        assertEquals(0, buffer.size());
        buffer.write(new byte[]{3});
        buffer.close();
        assertEquals(-1, buffer.read(new byte[2]));
        buffer.write(new byte[]{4});
        assertEquals(0, buffer.size());
    }
}
