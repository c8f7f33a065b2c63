package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * One choice for a range of an edit buffer: the editor items that would replace it.
 */
public interface AlterChoice {

    int size();

    EditorItem editorItemAt(int index);

    @Override
    String toString();
}
