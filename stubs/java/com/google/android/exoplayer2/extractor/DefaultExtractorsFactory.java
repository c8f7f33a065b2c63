package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.ParserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's DefaultExtractorsFactory. It knows WAV (16-bit PCM) and MP3 (decoded with JLayer);
 * other formats (AAC, Ogg, MPEG-TS, ...) are reported as unrecognised.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    private static final int SNIFF_LENGTH = 12;

    @Override
    public Extractor createExtractor(InputStream input, long length) throws IOException {
        BufferedInputStream in = new BufferedInputStream(input);
        in.mark(SNIFF_LENGTH);
        byte[] head = new byte[SNIFF_LENGTH];
        int headLength = 0;
        int read;
        while (headLength < SNIFF_LENGTH && (read = in.read(head, headLength, SNIFF_LENGTH - headLength)) != -1) {
            headLength += read;
        }
        in.reset();
        String tag = new String(head, 0, Math.min(headLength, 4), "ISO-8859-1");
        if (headLength == SNIFF_LENGTH && tag.equals("RIFF") && new String(head, 8, 4, "ISO-8859-1").equals("WAVE")) {
            return new WavExtractor(in);
        }
        if (tag.startsWith("ID3") || (headLength >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0)) {
            return new Mp3Extractor(in, length);
        }
        throw new ParserException("None of the available extractors could read the stream.");
    }
}
