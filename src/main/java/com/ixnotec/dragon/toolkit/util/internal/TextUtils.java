package com.ixnotec.dragon.toolkit.util.internal;

import java.util.List;

/**
 * Text concatenation helpers.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /** Joins two texts with a space; a null or empty side gives the other one. */
    public static String concat(String first, String second) {
        if (first == null || first.length() == 0) {
            return second;
        }
        if (second == null || second.length() == 0) {
            return first;
        }
        return first + " " + second;
    }

    /** Joins the string forms of the items with the separator. */
    public static String join(List<?> items, String separator) {
        return StringUtil.join(items, separator);
    }
}
