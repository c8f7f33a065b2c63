package com.nortetia.roav.location;

/**
 * Request codes must not collide with other request codes in the host activity.
 */
public interface LocationConstant {
    String TAG = "RoavLocation";
    /**
     * 权限请求码
     */
    int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * 定位请求码
     */
    int MY_REQUEST_LOCATION = 100;
}
