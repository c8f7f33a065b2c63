package com.nortetia.roav.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last-known-fix helpers shared by the engines and {@link LocationManagerWrapper}. Callers check
 * the location permission first.
 */
public class LocationUtils {

    /**
     * Returns null for a missing fix or one older than {@link LocationManagerWrapper#LAST_TIME_OUT}.
     */
    public static Location checkAndTransformLastLocation(Location location) {
        if (location == null) {
            return null;
        }
        if (System.currentTimeMillis() - location.getTime() > LocationManagerWrapper.LAST_TIME_OUT) {
            return null;
        }
        return location;
    }

    /**
     * 系统缓存中最新的定位（GPS、网络、被动），过期或没有时返回null
     */
    @SuppressLint("MissingPermission")
    public static Location getLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return checkAndTransformLastLocation(best);
    }
}
