package com.dortevex.hsv.speech.util;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Null checks over several values.
 */
public class LangObjectUtils {

    /** True when none of the values is null (and the array itself is not null). */
    public static boolean allNotNull(Object... values) {
        return ObjectUtils.allNotNull(values);
    }
}
