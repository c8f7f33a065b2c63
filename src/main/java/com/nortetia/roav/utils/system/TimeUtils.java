package com.nortetia.roav.utils.system;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the phone's time zone.
 */
public final class TimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentTime() {
        return currentTime(DEFAULT_PATTERN);
    }

    public static String currentTime(String pattern) {
        return format(pattern, new Date());
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
