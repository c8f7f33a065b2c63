package com.nortetia.roav.location;

import android.location.Location;

import androidx.annotation.Keep;

/**
 * Kept by the shrinker so the class name and members survive for event delivery.
 */
@Keep
public class LocationChangeVo {
    Location location;

    public LocationChangeVo(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
