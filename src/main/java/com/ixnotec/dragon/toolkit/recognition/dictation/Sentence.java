package com.ixnotec.dragon.toolkit.recognition.dictation;

import java.util.ArrayList;

/**
 * One hypothesis of a dictation result: its tokens in time order.
 */
public interface Sentence {

    int size();

    Token tokenAt(int index);

    /** The tokens overlapping the time span from start to end, in milliseconds. */
    ArrayList<Token> tokensBetween(long start, long end);

    long getStartTime();

    long getEndTime();

    double getConfidenceScore();
}
