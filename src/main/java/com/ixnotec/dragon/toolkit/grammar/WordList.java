package com.ixnotec.dragon.toolkit.grammar;

import java.util.Iterator;

/**
 * A list of words that a grammar slot is built from. The list tracks which changes the recognizer
 * has already taken in: a {@link WordIterator} walks either all words or only the changes since
 * the last accepted iteration, and accepting it makes those changes the new base.
 */
public abstract class WordList {

    /**
     * Walks word actions; after the walk, {@link #acceptChanges()} records them as taken in,
     * {@link #discardChanges()} keeps them for the next walk.
     */
    public interface WordIterator extends Iterator<WordAction> {
        /** The number of actions this iterator walks. */
        int getCount();

        /** The checksum of the word set once the actions walked so far are applied. */
        int getChecksum();

        /** Records the walked actions as taken in. */
        void acceptChanges();

        /** Keeps the walked actions for the next iteration. */
        void discardChanges();
    }

    /** True when the changes cannot be applied one by one and the slot must be rebuilt. */
    public abstract boolean fullUpdateRequired();

    /**
     * Same as {@link #fullUpdateRequired()}.
     *
     * @param limitModifications true when any number of changes may be applied one by one
     */
    public abstract boolean fullUpdateRequired(boolean limitModifications);

    /** The checksum of the word set last accepted. */
    public abstract int getAcceptedChecksum();

    /** An iterator adding every word of the list. */
    public abstract WordIterator getFullIterator();

    /** An iterator over the changes since the last accepted iteration. */
    public abstract WordIterator getModifiedIterator();
}
