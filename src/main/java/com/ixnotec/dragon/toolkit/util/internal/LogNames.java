package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Names used as log prefixes.
 */
public final class LogNames {

    private LogNames() {
    }

    /** The simple name of the class, or of its enclosing class for anonymous classes. */
    public static String nameOf(Class<?> clazz) {
        while (clazz.isAnonymousClass() && clazz.getEnclosingClass() != null) {
            clazz = clazz.getEnclosingClass();
        }
        return clazz.getSimpleName();
    }
}
