package persistent.collections;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An immutable list: {@link #plus(Object)} and {@link #minus(Object)} return a new list and leave
 * this one as it is, sharing its nodes. Elements are kept in the order they were added.
 *
 * @param <E> the element type
 */
public final class PersistentList<E> extends AbstractList<E> {
    private static final PersistentList<Object> EMPTY = new PersistentList<Object>(null, null, 0);

    /** The list without its last element; null for the empty list. */
    private final PersistentList<E> init;
    private final E last;
    private final int size;

    private PersistentList(PersistentList<E> init, E last, int size) {
        this.init = init;
        this.last = last;
        this.size = size;
    }

    /** The empty list. */
    @SuppressWarnings("unchecked")
    public static <E> PersistentList<E> empty() {
        return (PersistentList<E>) EMPTY;
    }

    /** This list with element appended. */
    public PersistentList<E> plus(E element) {
        return new PersistentList<E>(this, element, this.size + 1);
    }

    /** This list without the last occurrence of element; this list itself when it holds none. */
    public PersistentList<E> minus(Object element) {
        Object[] after = new Object[this.size];
        int count = 0;
        for (PersistentList<E> node = this; node.size > 0; node = node.init) {
            if (node.last == null ? element == null : node.last.equals(element)) {
                PersistentList<E> result = node.init;
                while (count > 0) {
                    @SuppressWarnings("unchecked")
                    E kept = (E) after[--count];
                    result = result.plus(kept);
                }
                return result;
            }
            after[count++] = node.last;
        }
        return this;
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + this.size);
        }
        PersistentList<E> node = this;
        while (node.size - 1 > index) {
            node = node.init;
        }
        return node.last;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<E> iterator() {
        final Object[] elements = new Object[this.size];
        PersistentList<E> node = this;
        for (int i = this.size - 1; i >= 0; i--) {
            elements[i] = node.last;
            node = node.init;
        }
        return new Iterator<E>() {
            private int next;

            @Override
            public boolean hasNext() {
                return this.next < elements.length;
            }

            @Override
            public E next() {
                if (this.next >= elements.length) {
                    throw new NoSuchElementException();
                }
                return (E) elements[this.next++];
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
