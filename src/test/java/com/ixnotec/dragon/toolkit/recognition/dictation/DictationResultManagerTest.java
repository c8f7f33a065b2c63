package com.ixnotec.dragon.toolkit.recognition.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DictationResultManagerTest {

    @Test
    public void readsABinaryDictationResult() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        writeInt(buffer, 1);
        writeShort(buffer, 900);
        writeInt(buffer, 2);
        token(buffer, 0, 300, 800, "hello");
        token(buffer, 300, 600, 700, "world");
        DictationResult result = DictationResultManager.createDictationResult(buffer.toByteArray());

        assertEquals(1, result.size());
        Sentence sentence = result.sentenceAt(0);
        assertEquals(2, sentence.size());
        assertEquals("world", sentence.tokenAt(1).toString());
        assertEquals(600, sentence.getEndTime());
    }

    @Test
    public void givesNoInterpretationForTextAndRefusesATooShortBuffer() {
        assertNull(DictationResultManager.createInterpretationResult("not an interpretation".getBytes()));
        try {
            DictationResultManager.createInterpretationResult(new byte[2]);
            throw new AssertionError("2 bytes accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static void token(ByteArrayOutputStream out, int start, int end, int confidence, String text) {
        writeInt(out, start);
        writeInt(out, end);
        writeShort(out, confidence);
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value & 0xffff);
        writeShort(out, value >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
