package com.nortetia.roav.utils.system;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about this phone.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The phone's ANDROID_ID, stable for this app on this phone; "" when missing.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
