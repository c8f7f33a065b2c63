package com.ixnotec.dragon.toolkit.util.internal;

import java.util.List;

/**
 * An unchangeable copy of a list.
 *
 * @param <E> the element type
 */
public class ImmutableList<E> extends ReadOnlyList<E> {

    /** An empty list. */
    public ImmutableList() {
        super(0);
    }

    /** A copy of the given elements. */
    public ImmutableList(List<? extends E> elements) {
        super(elements);
    }
}
