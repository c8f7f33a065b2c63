package com.nortetia.roav.charger.viva.util;

import android.location.Location;
import android.util.Pair;

import com.nortetia.roav.charger.viva.config.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.sourceforge.zmanim.ComplexZmanimCalendar;
import net.sourceforge.zmanim.util.GeoLocation;

/**
 * Day/night checks use the device's default time zone and the current wall clock.
 */
public class SkinUtils {

    public static boolean isNightTime() {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        final int hour = Integer.parseInt(currentDate);
        // Fixed split: hours 0 to 5 and 18 to 23 count as night, so 06:00 to 17:59 is day.
        if ((hour >= 0 && hour < 6) || (hour >= 18 && hour < 24)) {
            AppLog.d("isNight", "true");
            result = true;
        } else {
            AppLog.d("isNight", "false");
            result = false;
        }
        return result;
    }

    /**
     * Both times are "H:mm" strings, first the morning boundary and second the evening one; a
     * string without ':' throws.
     */
    public static boolean isNightTime(Pair<String, String> times) {
        final String startTime = times.first;
        final String endTime = times.second;
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        final String currentDate = sdf.format(new Date());
        final String[] currentTimes = currentDate.split(":");
        final int hour = Integer.parseInt(currentTimes[0]);
        final int minute = Integer.parseInt(currentTimes[1]);
        final String[] startTimes = startTime.split(":");
        final int hourStart = Integer.parseInt(startTimes[0]);
        final int minuteStart = Integer.parseInt(startTimes[1]);
        final String[] endTimes = endTime.split(":");
        final int hourEnd = Integer.parseInt(endTimes[0]);
        final int minuteEnd = Integer.parseInt(endTimes[1]);
        // Night is before the start time or at/after the end time. With start "6:30" and end
        // "18:15", 06:29 is night, 06:30 is day, 18:15 is night again.
        return hour <= hourStart && (hour != hourStart || minute < minuteStart)
            || hour >= hourEnd && (hour != hourEnd || minute >= minuteEnd);
    }

    public static String getSunriseTime(Location location) {
        ComplexZmanimCalendar czc = getZmanimCalendar(location);
        Date sunrise = czc.getSunrise();
        return formatSunTime(sunrise);
    }

    public static String getSunsetTime(Location location) {
        ComplexZmanimCalendar czc = getZmanimCalendar(location);
        Date sunriset = czc.getSunset();
        return formatSunTime(sunriset);
    }

    /**
     * Altitude is fixed at 0 and the default time zone is used, so results follow the device's
     * zone, not the location's.
     */
    private static ComplexZmanimCalendar getZmanimCalendar(Location location) {
        TimeZone timeZone = TimeZone.getDefault();
        GeoLocation geoLocation = new GeoLocation("", location.getLatitude(), location.getLongitude(), 0d, timeZone);
        return new ComplexZmanimCalendar(geoLocation);
    }

    /**
     * Minutes are not zero-padded, so 6:05 comes out as "6:5"; isNightTime(Pair) still parses this
     * because it splits on ':' and parses integers.
     */
    private static String formatSunTime(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }
}
