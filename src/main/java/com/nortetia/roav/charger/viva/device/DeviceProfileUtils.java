package com.nortetia.roav.charger.viva.device;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.Nullable;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.util.VersionUtils;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.List;

/**
 * 设备管理的工具类，多数方法等效于调用{@link DeviceProfileManager#getActive()}并进行相应方法调用。
 */
public final class DeviceProfileUtils {
    /**
     * Returned when there is no active profile; VersionUtils.translateVersion decides the value
     * when the version string is null.
     */
    public static final int INVALID_VERSION = -1;
    public static final int INVALID_MODE = DeviceProfile.OUTPUT_MODE_UNSPECIFIED;

    private DeviceProfileUtils() {

    }

    @Nullable
    public static String getActiveProfileName() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.name : null;
    }

    @Nullable
    public static String getActiveProfileAddress() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.address : null;
    }

    @Nullable
    public static String getActiveProfileSN() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.sn : null;
    }

    @Nullable
    public static DeviceType getActiveProfileType() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.type : null;
    }

    /**
     * 获取固件版本，没有找到对应的DeviceProfile返回{@code null}。
     */
    @Nullable
    public static String getActiveProfileFirmwareVersion() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.firmwareVersion : null;
    }

    @Nullable
    public static int getActiveProfileFirmwareVersionAsInt() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? VersionUtils.translateVersion(profile.firmwareVersion) : INVALID_VERSION;
    }

    @Nullable
    public static String getActiveProfileHardwareVersion() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.hardwareVersion : null;
    }

    public static int getActiveProfileMode() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.mode : INVALID_MODE;
    }

    @Nullable
    public static BluetoothDevice getActiveDeviceIfEnabled() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.getDevice(VivaApplication.getInstance()) : null;
    }

    /**
     * 判断指定设备是否当前激活的设备。
     */
    public static boolean isActive(@Nullable BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        if (!CheckPermission.checkBlueConnectPermission()) {
            return false;
        }

        // The address is preferred when known; profiles migrated without an address fall back to
        // comparing names.
        String address = getActiveProfileAddress();
        String name = device.getName();
        if (address == null) {
            // 没有地址时按设备名称比较。
            return name != null ? name.equals(getActiveProfileName()) : false;
        }
        return address.equals(device.getAddress());
    }

    public static boolean isActiveVivaDevice(@Nullable BluetoothDevice device) {
        return DeviceType.isViva(device) && isActive(device);
    }

    public static boolean isActiveVivaProDevice(@Nullable BluetoothDevice device) {
        return DeviceType.isVivaPro(device) && isActive(device);
    }

    /**
     * 判断当前激活的设备是否VIVA。
     */
    public static boolean isVivaActive() {
        DeviceType type = getActiveProfileType();
        return type != null && type == DeviceType.VIVA;
    }

    /**
     * 判断当前激活的设备是否VIVA PRO。
     */
    public static boolean isVivaProActive() {
        DeviceType type = getActiveProfileType();
        return type != null && type == DeviceType.VIVA_PRO;
    }

    @Nullable
    public static List<Language> getSupportedLanguages() {
        DeviceProfile profile = getActiveProfile();
        return profile != null ? profile.getSupportedLanguages() : null;
    }

    /**
     * 获取当前激活的VIVA PRO设备的通话控制设置。
     * @return 没有激活设备或激活的设备非VIVA PRO时返回 -1
     */
    public static int getCallControlDevice() {
        DeviceProfile profile = getActiveProfile();
        // The cast below is valid only because VIVA_PRO profiles are always built as
        // VivaProDeviceProfile by DeviceProfileFactory.
        if (profile == null || profile.type != DeviceType.VIVA_PRO) {
            return -1;
        }
        return ((VivaProDeviceProfile) profile).callControlDevice;
    }

    public static boolean isSupportLanguage(Language language) {
        List<Language> supportedLanguages = getSupportedLanguages();
        if (CollectionUtils.isEmpty(supportedLanguages)) {
            return false;
        }
        for (Language l : supportedLanguages) {
            // Languages are compared by identity, which is correct for enum constants.
            if (l == language) {
                return true;
            }
        }
        return false;
    }

    private static DeviceProfile getActiveProfile() {
        return DeviceProfileManager.get().getActive();
    }
}
