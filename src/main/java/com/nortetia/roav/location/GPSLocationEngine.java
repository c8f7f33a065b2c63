package com.nortetia.roav.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

/**
 * GPS定位引擎，可以单独调用
 *
 */
class GPSLocationEngine implements ILocationEngine {
    /**
     * GPS-only engine; it reports fixes to the switcher and records when the last one arrived.
     */
    private static final String TAG = "RoavLocationGPSEngine";
    Context context;
    private final Handler locationHandler;
    /**
     * GPS的请求标志
     */
    private boolean isGPSRequest = false;
    /**
     * 请求间隔时间
     */
    private long interval;
    private LocationRequestConfig locationRequestConfig;
    private int minDistance;
    private long lastLocationChangeTime;
    ILocationSwitcher switcher;

    GPSLocationEngine(Context context, ILocationSwitcher locationSwitcher, Handler handler) {
        this.context = context;
        this.switcher = locationSwitcher;
        this.locationHandler = handler;
    }


    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationLogs.i(TAG, "gps onLocationChanged " + location);
            // Elapsed realtime is not affected by wall-clock changes, so a timeout check against
            // it stays valid.
            lastLocationChangeTime = SystemClock.elapsedRealtime();
            switcher.onLocationChange(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            LocationLogs.i(TAG, "gps onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String s) {
            LocationLogs.i(TAG, "gps onProviderEnabled ");
        }

        @Override
        public void onProviderDisabled(String s) {
            LocationLogs.i(TAG, "onProviderDisabled ");
        }
    };

    @Override
    @SuppressLint("MissingPermission")
    public void startRequest() {
        LocationLogs.i(TAG, "startGPSRequest isGPSRequest" + isGPSRequest);
        // Repeated starts are ignored until cancelRequest clears the flag.
        if (isGPSRequest) {
            return;
        }

        // The change time is reset on start, so a timeout is measured from the request and not
        // from an old fix.
        lastLocationChangeTime = SystemClock.elapsedRealtime();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        // Registration runs on the handler's thread, and the listener callbacks are delivered on
        // that looper.
        locationHandler.post(() -> locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, minDistance, gpsLocationListener));
        // The flag is set before the posted registration runs, so a second start on the same
        // thread is ignored.
        isGPSRequest = true;
    }

    @Override
    public void cancelRequest() {
        LocationLogs.i(TAG, "cancelGPSRequest:" + isGPSRequest);
        if (!isGPSRequest) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Removal is posted to the same handler, so it runs after any registration that is still
        // queued.
        locationHandler.post(() -> locationManager.removeUpdates(gpsLocationListener));
        isGPSRequest = false;
    }

    /**
     * Call this before startRequest; interval and minDistance stay 0 until it runs.
     */
    @Override
    public void setRequestConfig(LocationRequestConfig config) {
        this.locationRequestConfig = config;
        interval = locationRequestConfig.getInterval();
        minDistance = locationRequestConfig.getMinDistance();
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // Returns only the GPS provider's cached fix, which may be null or old.
        Location location = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
        return LocationUtils.checkAndTransformLastLocation(location);
    }

    @Override
    public long getLastChangeTime() {
        return lastLocationChangeTime;
    }
}
