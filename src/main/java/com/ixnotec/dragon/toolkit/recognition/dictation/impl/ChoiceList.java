package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoice;
import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoices;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

/**
 * Alternate choices for the buffer range [start, end), with one ChoiceItems per result sentence.
 * The list is usable only while the buffer's modification count equals the one captured at
 * creation.
 */
final class ChoiceList implements AlterChoices {

    private ArrayList<AlterChoice> choices;
    private EditBuffer buffer;
    private long start;
    private long end;
    private final long bufferVersion;
    /**
     * Cleared by every addItem and addTokens, so removeDuplicates runs again after new content
     * arrives.
     */
    private boolean deduplicated = false;

    public ChoiceList(EditBuffer buffer, int size, long start, long end, long modcount) {
        bufferVersion = modcount;

        // Pre-filled with empty choices so addTokens can address a choice directly by sentence
        // index.
        choices = new ArrayList<AlterChoice>(size);
        for (int i = 0; i < size; i++) {
            choices.add(i, new ChoiceItems());
        }
        this.buffer = buffer;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void choose(int index) {
        if (index < 0 || index >= choices.size())
            throw new IndexOutOfBoundsException("Index provided is not within range.");

        ChoiceItems alterchoice = (ChoiceItems) choices.get(index);
        // Checked after the index, so a bad index reports IndexOutOfBoundsException even on a
        // stale list. replaceRange itself modifies the buffer, so a second choose on the same list
        // throws IllegalStateException.
        if (!buffer.isCurrent(bufferVersion))
            throw new IllegalStateException(
                    "The DictationEditBuffer has been modified since this AlterChoices object was created.");
        buffer.replaceRange(start, end, alterchoice.getItems());

    }

    @Override
    public final String[] toStringArray() {
        String[] strings = new String[size()];
        for (int i = 0; i < size(); i++)
            strings[i] = getChoiceAt(i).toString();
        return strings;
    }

    @Override
    public final int size() {
        return choices.size();
    }

    @Override
    public final AlterChoice getChoiceAt(int index) {
        if (index < 0 || index >= choices.size())
            return null;
        return choices.get(index);
    }


    /**
     * Adds the given EditorItem to every ChoiceItems object in choices.
     * Useful for adding non_tokens from the edit bufffer that fall within
     * the range of start and end.
     *
     * @param item non-token, should be either WHITESPACE or WORD
     */
    public final void addItem(EditorItem item) {
        deduplicated = false;
        // The same item object is shared by every choice.
        for (AlterChoice choice : choices) {
            ((ChoiceItems) choice).addItem(item);
        }
    }

    /**
     * Adds the list of tokens obtained from the result class (from the
     * time span of an edit buffer token) to the
     * appropriate ChoiceItems object.
     *
     * @param i The index of choices to which the tokens should
     * be added.  This will be the same as the index of the sentence from
     * which the tokens were obtained, in the result class. 
     * @param tokens The tokens from the result class that should be added to
     * the choice.
     */
    public final void addTokens(int i, ArrayList<Token> tokens) {
        deduplicated = false;
        ((ChoiceItems) choices.get(i)).addTokens(tokens);
    }


    /**
     * Goes through the list of AlterChoices and removes all duplicate
     * entries.  Alteranate choices are considered duplicate if they have
     * the same string value, regardless of what Tokens make them up.
     * 
     * This will always keep the first alternate choice with a given string
     * value, and will delete any alternate choice with the same string.
     * 
     * It will also assume (without checking) that the first item in the list
     * is unique.
     */
    public final void removeDuplicates() {
        // Nothing to do when already deduplicated or when there are zero or one choices.
        if (deduplicated || choices.size() <= 1) {
            return;
        }

        ArrayList<AlterChoice> newList = new ArrayList<AlterChoice>();
        ArrayList<String> stringList = new ArrayList<String>();

        // Start with the first one
        newList.add(choices.get(0));
        stringList.add(choices.get(0).toString());

        // Go through each item in choices, and compare the string, not the
        // individual ChoiceItems objects.
        for (int i = 1; i < choices.size(); i++) {
            AlterChoice choice = choices.get(i);
            // Compares rendered strings, so choices "to", "two", "to" become "to", "two". Order is
            // kept and the first choice with each string wins.
            if (!stringList.contains(choice.toString())) {
                newList.add(choice);
                stringList.add(choice.toString());
            }
        }

        // After this, a choice's index no longer matches the index of the sentence it came from.
        choices = newList;

        deduplicated = true;
    }
}
