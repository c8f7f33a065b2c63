package com.nortetia.roav.base.util;

public class StringUtil {
    public static String addQuotation(String string) {
        return "\"" + string + "\"";
    }

    public static String delQuotation(String string) {
        // Removes the first and last character whatever they are; strings shorter than 2 are
        // returned unchanged.
        if (string == null || string.length() < 2) {
            return string;
        }
        return string.substring(1, string.length() - 1);
    }
}
