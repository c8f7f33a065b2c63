package com.ixnotec.dragon.toolkit.edr;

/** Dictation choices, best first; the result at the end of a recognition has none. */
public abstract class EdrResult {
    public abstract int getChoiceCount();

    public abstract String getChoiceAtIndex(int choiceIndex);

    public abstract boolean isAtEndOfRecognition();
}
