package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * The choices for a range of an edit buffer; choosing one writes it into the buffer.
 */
public interface AlterChoices {

    /** Replaces the range in the buffer with the choice at index. */
    void choose(int index);

    String[] toStringArray();

    int size();

    AlterChoice getChoiceAt(int index);
}
