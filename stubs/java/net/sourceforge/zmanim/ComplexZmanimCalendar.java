package net.sourceforge.zmanim;

import net.sourceforge.zmanim.util.GeoLocation;

/**
 * Stand-in for KosherJava zmanim 1.x's {@code net.sourceforge.zmanim.ComplexZmanimCalendar}: hands
 * on to the same library as served today ({@code com.kosherjava:zmanim}); sunrise and sunset come
 * from there.
 */
public class ComplexZmanimCalendar extends com.kosherjava.zmanim.ComplexZmanimCalendar {

    public ComplexZmanimCalendar(GeoLocation location) {
        super(location);
    }
}
