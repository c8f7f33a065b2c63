package net.sourceforge.zmanim.util;

import java.util.TimeZone;

/**
 * Stand-in for KosherJava zmanim 1.x's {@code net.sourceforge.zmanim.util.GeoLocation}: hands on
 * to the same library as served today ({@code com.kosherjava:zmanim}, package
 * {@code com.kosherjava.zmanim}).
 */
public class GeoLocation extends com.kosherjava.zmanim.util.GeoLocation {

    public GeoLocation(String name, double latitude, double longitude, double elevation, TimeZone timeZone) {
        super(name, latitude, longitude, elevation, timeZone);
    }
}
