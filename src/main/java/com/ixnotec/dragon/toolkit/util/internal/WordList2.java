package com.ixnotec.dragon.toolkit.util.internal;

import java.util.List;

/**
 * An unchangeable copy of a list of recognition items (words, choices).
 *
 * @param <E> the element type
 */
public class WordList2<E> extends ReadOnlyList<E> {

    /** An empty list. */
    public WordList2() {
        super(0);
    }

    /** A copy of the given elements. */
    public WordList2(List<? extends E> elements) {
        super(elements);
    }
}
