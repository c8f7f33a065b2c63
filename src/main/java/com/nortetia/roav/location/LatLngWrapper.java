package com.nortetia.roav.location;

/**
 * Plain latitude and longitude pair in degrees.
 */
public class LatLngWrapper {
    public double latitude;
    public double longitude;
    public LatLngWrapper(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
