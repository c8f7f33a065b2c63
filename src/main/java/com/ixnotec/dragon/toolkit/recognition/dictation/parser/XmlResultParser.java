package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

/** This parser can parse the dictation result. */
public final class XmlResultParser extends XmlParser {

    /**
     * Wraps the raw result document; a null buffer is rejected by the superclass.
     */
    public XmlResultParser(byte[] buffer) {
        super(buffer);
    }

    @Override
    protected final ResultContentHandler createHandler() {
        return new ResultHandler2();
    }

}
