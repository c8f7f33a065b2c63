package com.nortetia.roav.location;

import android.location.Location;

/**
 * A location source that the service starts, stops and polls.
 */
public interface ILocationEngine {
    void startRequest();

    void cancelRequest();

    void setRequestConfig(LocationRequestConfig config);

    /**
     * May return null when no fix is available.
     */
    Location getLastLocation();

    /**
     * Elapsed realtime of the last fix, or of the last start when no fix has arrived since.
     */
    long getLastChangeTime();
}
