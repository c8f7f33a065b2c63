package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;

import java.io.IOException;

/** Gives the dictation result of an XML result document. */
public final class XmlResultProvider implements ResultProvider {
    private final XmlResultParser parser;

    public XmlResultProvider(byte[] buffer) throws IOException {
        this.parser = new XmlResultParser(buffer);
        this.parser.parse();
    }

    @Override
    public DictationResultImpl getResult() {
        if (!this.parser.hasResult()) {
            throw new IllegalArgumentException("No dictation result: " + this.parser.getError());
        }
        return this.parser.getResult();
    }
}
