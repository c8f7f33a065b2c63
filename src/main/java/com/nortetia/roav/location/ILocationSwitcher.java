package com.nortetia.roav.location;

import android.location.Location;

/**
 * 定位变化回调
 *
 */
public interface ILocationSwitcher {
    /**
     * Called on the handler's thread for each new fix.
     */
    void onLocationChange(Location location);
}
