package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * Editable text built from dictation results: the user may change it, and the choices of the
 * recognized words stay available for the parts not changed.
 */
public interface DictationEditBuffer {

    long length();

    /** The choices for the characters from start to end. */
    AlterChoices getChoices(long start, long end) throws IndexOutOfBoundsException, IllegalArgumentException;

    void insert(long position, char character) throws IndexOutOfBoundsException;

    void insert(long position, String string) throws IndexOutOfBoundsException;

    void delete(long position) throws IndexOutOfBoundsException;

    void delete(long start, long end) throws IndexOutOfBoundsException, IllegalArgumentException;

    void replace(long start, long end, String string) throws IndexOutOfBoundsException;

    /** Replaces the whole text. */
    void update(String string) throws IllegalArgumentException;

    EditorItem[] getItems();

    /** Merges a new binary dictation result over the characters from start to end. */
    void merge(byte[] result, long start, long end) throws IllegalArgumentException;

    /** Appends a new binary dictation result. */
    void append(byte[] result) throws IllegalArgumentException;

    @Override
    String toString();
}
