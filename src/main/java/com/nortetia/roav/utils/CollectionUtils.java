package com.nortetia.roav.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe helpers for collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Callback for {@link #forEach(Iterable, Consumer)}.
     */
    public interface Consumer<T> {
        void accept(T t);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Hands each element to the consumer; a null iterable or consumer does nothing.
     */
    public static <T> void forEach(Iterable<T> iterable, Consumer<? super T> consumer) {
        if (iterable == null || consumer == null) {
            return;
        }
        for (T t : iterable) {
            consumer.accept(t);
        }
    }

    /**
     * The first element, or null for a null or empty list.
     */
    public static <T> T first(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }
}
