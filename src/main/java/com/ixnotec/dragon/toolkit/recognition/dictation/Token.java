package com.ixnotec.dragon.toolkit.recognition.dictation;

import java.util.Hashtable;
import java.util.List;

/**
 * A recognized word of a dictation result, with its timing and confidence.
 */
public interface Token extends EditorItem {

    /** The start of the word, in milliseconds from the start of the audio. */
    long getStartTime();

    /** The end of the word, in milliseconds from the start of the audio. */
    long getEndTime();

    double getConfidenceScore();

    /** True when no space is to be written before the word. */
    boolean hasNoSpaceBeforeDirective();

    /** True when no space is to be written after the word. */
    boolean hasNoSpaceAfterDirective();

    String getWrittenForm();

    /** The spoken forms by type; null when there are none. */
    Hashtable<String, String> getSpokenForms();

    List<String> getHomophones();
}
