package com.nortetia.roav.utils.encode;

import java.nio.charset.Charset;

/**
 * Base64 of text.
 */
public final class Base64 {
    private Base64() {
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes of str.
     */
    public static String encode(String str) {
        return android.util.Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")),
                android.util.Base64.NO_WRAP);
    }
}
