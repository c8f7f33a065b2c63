package com.ixnotec.dragon.toolkit.edr;

/** The user's words for dictation: word sets (contacts, lists of items). */
public abstract class UserVocabulary {
    public abstract void addWordSet(WordSet set);

    public abstract void clearWordSets();
}
