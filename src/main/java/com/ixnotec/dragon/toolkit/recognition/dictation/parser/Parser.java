package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;

import java.io.IOException;

/**
 * Parses a buffer, then exposes the result or an error message.
 */
public interface Parser {

    DictationResultImpl getResult();

    void parse() throws IOException;

    String getError();

    boolean hasResult();

}
