package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

/** Parses an interpretation result document (interpretations of slots and fillers). */
public final class InterpretationParser extends XmlParser {

    public InterpretationParser(byte[] buffer) {
        super(buffer);
    }

    @Override
    protected ResultContentHandler createHandler() {
        return new ResultHandler2();
    }
}
