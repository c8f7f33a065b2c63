package com.ixnotec.dragon.toolkit.edr;

/** A set of words of the user's vocabulary, with its id. */
public abstract class WordSet {
    public abstract String getId();
}
