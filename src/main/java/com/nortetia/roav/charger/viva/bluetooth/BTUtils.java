package com.nortetia.roav.charger.viva.bluetooth;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Static helpers around the "f4-app" preference store and device discovery state.
 */
public class BTUtils {
    /**
     * Starts true, so isFoundDevice reports true until something calls setIsFoundDevice.
     */
    private static boolean mIsFoundDevice = true;

    public static boolean isInitFinish() {
        return SPHelper.get(VivaApplication.getInstance(), "f4-app").getBoolean("init_finish");
    }

    public static boolean isFoundDevice() {
        return mIsFoundDevice;
    }

    public static void setIsFoundDevice(boolean isFound) {
        mIsFoundDevice = isFound;
    }

    /**
     * Undoes setup: deletes the active profile, clears init_finish, and turns off auto connect so
     * the charger is not reconnected afterwards.
     */
    public static void removeInit() {
        BTLog.e("removeInit");
        DeviceProfile deviceProfile = DeviceProfileManager.get().getActive();
        if (deviceProfile != null) {
            DeviceProfileManager.get().delete(deviceProfile);
        }

        SPHelper config = SPHelper.get(VivaApplication.getInstance(), "f4-app");
        config.putBoolean("init_finish", false);
        config.commit();

        ChargerConnectionManager.getInstance().setNeedAutoConnect(false);
    }
}
