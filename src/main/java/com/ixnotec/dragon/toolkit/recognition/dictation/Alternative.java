package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * One alternative for a span of a dictation result: a list of tokens.
 */
public interface Alternative {

    int size();

    Token tokenAt(int index);

    @Override
    String toString();
}
