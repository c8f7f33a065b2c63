package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * The alternatives for a span of a dictation result.
 */
public interface Alternatives {

    int size();

    Alternative getAlternativeAt(int index);
}
