package com.nortetia.roav.avs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers for the times the AVS server sends.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Parses an ISO 8601 time with its offset, as in an alert's scheduledTime, e.g.
     * "2017-08-07T09:02:58+0000", into epoch milliseconds.
     */
    public static long formatGMT(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(time).getTime();
    }
}
