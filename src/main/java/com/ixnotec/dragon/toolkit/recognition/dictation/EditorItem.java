package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * An item of a dictation edit buffer: a recognized token, a typed word or white space.
 */
public interface EditorItem {

    /** The kinds of item. */
    enum Type {
        TOKEN, WORD, WHITE_SPACE, DICTATION_RESULT
    }

    /** The number of characters of the item. */
    int length();

    Type getType();

    @Override
    String toString();
}
