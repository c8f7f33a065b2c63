package com.nortetia.roav.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Fused-location engine; when Play services are missing the client is null and requests are
 * skipped.
 */
class GoogleLocationEngine implements ILocationEngine {
    private static final String TAG = "RoavLocationGoogleEngine";
    private boolean isGoogleRequest;
    Context context;
    private final Handler locationHandler;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mGoogleLocationRequest;
    /**
     * 请求间隔时间
     */
    private long interval;
    private int minDistance;
    private long lastLocationChangeTime;
    private LocationRequestConfig locationRequestConfig;
    ILocationSwitcher switcher;

    GoogleLocationEngine(Context context, ILocationSwitcher location, Handler handler) {
        this.context = context;
        this.switcher = location;
        this.locationHandler = handler;
        buildGoogleLocationClient();
    }

    /**
     * 创建goole 定位客户端
     */
    private void buildGoogleLocationClient() {
        // Without Play services no client is built and mGoogleApiClient stays null.
        if (!LocationManagerWrapper.getServicesAvailable(context)) {
            return;
        }
        LocationLogs.i(TAG, "buildGoogleLocationClient");
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(googleConnCallBack)
                .addOnConnectionFailedListener(googleConnFailedCallBack)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    GoogleApiClient.ConnectionCallbacks googleConnCallBack = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            LocationLogs.i(TAG, "onConnected");
            // A request made before the connection finished set only the flag; it is cleared so
            // startRequest does not return early.
            if (isGoogleRequest) {
                // 连接前已请求过定位，清除标志后重新发起请求
                isGoogleRequest = false;
                startRequest();
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            LocationLogs.i(TAG, "onConnectionFailed");
        }
    };

    GoogleApiClient.OnConnectionFailedListener googleConnFailedCallBack = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            LocationLogs.i(TAG, "onConnectionFailed");
        }
    };

    LocationListener googleLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationLogs.i(TAG, "on google LocationChanged " + location);
            lastLocationChangeTime = SystemClock.elapsedRealtime();
            switcher.onLocationChange(location);
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public void startRequest() {
        if (isGoogleRequest) {
            return;
        }
        // The flag is set even when not connected, so onConnected can replay the request later.
        isGoogleRequest = true;
        lastLocationChangeTime = SystemClock.elapsedRealtime();
        if (mGoogleApiClient == null) {
            // When Play services are unavailable this builds nothing, and the flag stays set with
            // no updates arriving.
            buildGoogleLocationClient();
        } else if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            mGoogleLocationRequest = new LocationRequest();
            mGoogleLocationRequest.setInterval(interval);
            // The fastest interval equals the interval, so updates are not delivered faster than
            // the configured rate.
            mGoogleLocationRequest.setFastestInterval(interval);
            mGoogleLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mGoogleLocationRequest.setSmallestDisplacement(minDistance);
            locationHandler.post(() ->
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                            mGoogleLocationRequest,
                            googleLocationListener));
        }
    }

    @Override
    public void cancelRequest() {
        LocationLogs.i(TAG, "cancelGoogleRequest");
        if (!isGoogleRequest) {
            return;
        }
        isGoogleRequest = false;
        // Updates are removed only when a request was actually sent over a connected client.
        if (mGoogleLocationRequest != null
                && mGoogleApiClient != null
                && mGoogleApiClient.isConnected()) {
            locationHandler.post(() ->
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            mGoogleApiClient, googleLocationListener));
        }
    }

    @Override
    public void setRequestConfig(LocationRequestConfig config) {
        this.locationRequestConfig = config;
        interval = locationRequestConfig.getInterval();
        minDistance = locationRequestConfig.getMinDistance();
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastLocation() {
        // Returns null while disconnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            return LocationUtils.checkAndTransformLastLocation(location);
        }
        return null;
    }

    @Override
    public long getLastChangeTime() {
        return lastLocationChangeTime;
    }
}
