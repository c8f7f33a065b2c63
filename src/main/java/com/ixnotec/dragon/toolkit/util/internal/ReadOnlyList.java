package com.ixnotec.dragon.toolkit.util.internal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A list that callers can read but not change: every mutator of {@link List} throws
 * {@link UnsupportedOperationException}. The elements are copied at construction; only subclasses
 * add more, through {@link #addInternal(Object)}.
 *
 * @param <E> the element type
 */
public class ReadOnlyList<E> extends AbstractList<E> implements RandomAccess {
    private final ArrayList<E> elements;

    /** A list holding a copy of the given elements. */
    public ReadOnlyList(List<? extends E> elements) {
        this.elements = new ArrayList<E>(elements);
    }

    /** A list holding the given elements. */
    @SafeVarargs
    public ReadOnlyList(E... elements) {
        this.elements = new ArrayList<E>(elements.length);
        Collections.addAll(this.elements, elements);
    }

    /** An empty list with room for capacity elements. */
    public ReadOnlyList(int capacity) {
        this.elements = new ArrayList<E>(capacity);
    }

    /** Appends an element; for subclasses filling the list after construction. */
    protected void addInternal(E element) {
        this.elements.add(element);
    }

    @Override
    public E get(int index) {
        return this.elements.get(index);
    }

    @Override
    public int size() {
        return this.elements.size();
    }
}
