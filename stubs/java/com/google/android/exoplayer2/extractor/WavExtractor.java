package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the ExoPlayer r2.5 stand-in: reads a WAV stream of 16-bit PCM. A data chunk whose size is unset (0 or
 * 0xFFFFFFFF, as streamed WAVs write it) is read to the end of the stream.
 */
final class WavExtractor implements Extractor {

    private final DataInputStream input;
    private int channelCount;
    private int sampleRate;
    private long dataRemaining;
    private long durationUs = C.TIME_UNSET;
    private byte[] bytes = new byte[0];

    WavExtractor(InputStream in) throws IOException {
        input = new DataInputStream(in);
        input.skipBytes(12);
        while (true) {
            String id = readId();
            long size = readInt() & 0xFFFFFFFFL;
            if (id.equals("fmt ")) {
                int format = readShort();
                channelCount = readShort();
                sampleRate = readInt();
                input.skipBytes(6);
                int bitsPerSample = readShort();
                if ((format != 1 && format != 0xFFFE) || bitsPerSample != 16 || channelCount < 1 || channelCount > 2) {
                    throw new ParserException("Unsupported WAV format: " + format + ", " + bitsPerSample + " bits");
                }
                input.skipBytes((int) size - 16);
            } else if (id.equals("data")) {
                if (sampleRate == 0) {
                    throw new ParserException("WAV data before its format");
                }
                boolean sizeKnown = size != 0 && size != 0xFFFFFFFFL;
                dataRemaining = sizeKnown ? size : Long.MAX_VALUE;
                if (sizeKnown) {
                    durationUs = size / (2L * channelCount) * 1000000L / sampleRate;
                }
                return;
            } else {
                input.skipBytes((int) size);
            }
        }
    }

    private String readId() throws IOException {
        byte[] id = new byte[4];
        input.readFully(id);
        return new String(id, "ISO-8859-1");
    }

    private int readShort() throws IOException {
        return input.readUnsignedByte() | input.readUnsignedByte() << 8;
    }

    private int readInt() throws IOException {
        return readShort() | readShort() << 16;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public int read(short[] buffer) throws IOException {
        int want = (int) Math.min(buffer.length * 2L, dataRemaining) & ~1;
        if (want == 0) {
            return -1;
        }
        if (bytes.length < want) {
            bytes = new byte[want];
        }
        int length = input.read(bytes, 0, want);
        if (length == -1) {
            return -1;
        }
        if ((length & 1) == 1) {
            try {
                input.readFully(bytes, length, 1);
                length++;
            } catch (EOFException e) {
                length--;
            }
        }
        dataRemaining -= length;
        for (int i = 0; i < length / 2; i++) {
            buffer[i] = (short) ((bytes[2 * i] & 0xFF) | bytes[2 * i + 1] << 8);
        }
        return length / 2;
    }
}
