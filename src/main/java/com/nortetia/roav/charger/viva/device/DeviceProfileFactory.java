package com.nortetia.roav.charger.viva.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.roav.bluetooth.util.BTLog;

/**
 * 设备配置的工厂类。
 */
/* packaged */ final class DeviceProfileFactory {
    @Nullable
    static DeviceProfile create(@NonNull String name) {
        DeviceProfile profile;
        // The type comes only from the name prefix, so the name alone decides which subclass is
        // built.
        switch (DeviceType.parse(name)) {
            case VIVA:
                profile = new VivaDeviceProfile(name, DeviceType.VIVA);
                break;
            case VIVA_PRO:
                profile = new VivaProDeviceProfile(name, DeviceType.VIVA_PRO);
                break;
            default:
                // Unsupported.
                profile = null;
                break;
        }

        if (profile != null) {
            // Persisted settings are loaded right away, so callers get a populated profile.
            profile.deserialize();
        }

        // Also logs "null" for unsupported names.
        BTLog.i("Create new " + profile);
        return profile;
    }
}
