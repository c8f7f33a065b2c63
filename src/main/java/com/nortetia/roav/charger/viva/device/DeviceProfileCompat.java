package com.nortetia.roav.charger.viva.device;

import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * DeviceManager的兼容方案，将旧版本保存的信息迁移至DeviceProfile.
 */

public class DeviceProfileCompat {
    private static int OLD_VERSION_CODE = 8;

    /**
     * Migration runs only when no active profile exists and both the old name and address are
     * stored; otherwise it does nothing, so repeated calls are harmless.
     */
    public static void doCompat() {
        DeviceProfile deviceProfile = DeviceProfileManager.get().getActive();
        if (deviceProfile == null) {
            SPHelper helper = SPHelper.get(VivaApplication.getInstance(), "f4-app");
            String deviceName = helper.getString("remote_device_name");
            String deviceAddress = helper.getString("remote_device_address");
            if (deviceName != null && deviceAddress != null) {
                // The legacy mode is read from "connect_mode", with -1 (unspecified) as the
                // default.
                int mode = helper.getInt("connect_mode", -1);
                // Per-device legacy values were kept in a preferences file named after the device
                // address.
                SPHelper deviceHelper = SPHelper.get(VivaApplication.getInstance(), "F4-" + deviceAddress);
                String deviceSN = deviceHelper.getString("F4_SN");
                String firmwareVersion = deviceHelper.getString("firmware_version");
                String hardwareVersion = deviceHelper.getString("hardware_version");
                boolean isNeedUpdate = deviceHelper.getBoolean("need_update_firmware");
                // active() returns null for names that are not VIVA or VIVA PRO; in that case
                // nothing is copied, but the old keys are still removed below.
                DeviceProfile profile = DeviceProfileManager.get().active(deviceName);
                if (profile != null) {
                    profile.address = deviceAddress;
                    profile.sn = deviceSN;
                    profile.needUpdateFirmware = isNeedUpdate;
                    profile.firmwareVersion = firmwareVersion;
                    profile.hardwareVersion = hardwareVersion;
                    profile.mode = mode;

                    DeviceProfileManager.get().update(profile);
                }

                AppLog.d("doCompat", "has complated doCompat action");
                // 迁移完毕删除旧版保存的配置。
                helper.remove("remote_device_name")
                        .remove("remote_device_address")
                        .remove("audio_output_mode")
                        .commit();

                deviceHelper.clear().commit();
            }
        }
    }
}
