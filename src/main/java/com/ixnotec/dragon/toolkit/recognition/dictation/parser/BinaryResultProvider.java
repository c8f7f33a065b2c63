package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.ByteUtils;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationSentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.WordToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gives the dictation result of a binary result buffer (little endian): the sentence count, then
 * per sentence its confidence (per mille, unsigned short) and token count (int), then per token its
 * start and end times (ms, unsigned int), its confidence (per mille, unsigned short) and its text
 * (UTF-8, zero-terminated).
 */
public final class BinaryResultProvider implements ResultProvider {
    private final byte[] buffer;

    public BinaryResultProvider(byte[] buffer) {
        this.buffer = buffer;
    }

    @Override
    public DictationResultImpl getResult() {
        ArrayList<DictationSentence> sentences = new ArrayList<DictationSentence>();
        int pos = 0;
        int sentenceCount = ByteUtils.readInt(this.buffer, pos);
        pos += 4;
        for (int s = 0; s < sentenceCount; s++) {
            DictationSentence sentence = new DictationSentence();
            sentence.setConfidence(ByteUtils.readUnsignedShort(this.buffer, pos) / 1000.0);
            int tokenCount = ByteUtils.readInt(this.buffer, pos + 2);
            pos += 6;
            for (int t = 0; t < tokenCount; t++) {
                long start = ByteUtils.readUnsignedInt(this.buffer, pos);
                long end = ByteUtils.readUnsignedInt(this.buffer, pos + 4);
                double confidence = ByteUtils.readUnsignedShort(this.buffer, pos + 8) / 1000.0;
                pos += 10;
                int length = ByteUtils.measureCStringLength(this.buffer, pos);
                String text = ByteUtils.decodeString(this.buffer, pos, length, "UTF-8");
                pos += length + 1;
                sentence.addToken(new WordToken(text, start, end, confidence));
            }
            sentences.add(sentence);
        }
        return new DictationResultImpl(sentences, new HashMap<String, String>());
    }
}
