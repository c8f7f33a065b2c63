package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Null-safe string comparison.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when both are null or hold the same characters. */
    public static boolean areEqual(String a, String b) {
        return EqualityUtil.areEqual(a, b);
    }
}
