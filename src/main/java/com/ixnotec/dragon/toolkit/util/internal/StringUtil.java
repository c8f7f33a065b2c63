package com.ixnotec.dragon.toolkit.util.internal;

import java.nio.charset.Charset;
import java.util.List;

/**
 * String joining and encoding.
 */
public final class StringUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private StringUtil() {
    }

    /** Joins the string forms of the items with the separator. */
    public static String join(List<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items.get(i));
        }
        return builder.toString();
    }

    /** The UTF-8 bytes of the string. */
    public static byte[] encode(String str) {
        return str.getBytes(UTF8);
    }
}
