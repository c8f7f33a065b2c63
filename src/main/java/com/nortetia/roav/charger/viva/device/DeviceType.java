package com.nortetia.roav.charger.viva.device;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.adapt.level.CheckPermission;

/**
 * 设备类型。
 */
public enum DeviceType {
    /** 无效。*/
    INVALID,
    /**
     * VIVA设备，名称以{@link #VIVA_NAME_PREFIX}开头。
     */
    VIVA,
    /**
     * PRO设备，名称以{@link #VIVA_PRO_NAME_PREFIX}开头。
     */
    VIVA_PRO
    ;

    /**
     * Matching is done on the upper-cased name, so these prefixes must stay upper case.
     */
    static final String VIVA_NAME_PREFIX = "ROAV VIVA_";
    static final String VIVA_PRO_NAME_PREFIX = "ROAV VIVA PRO_";

    /**
     * 判断指定设备名称是否受本应用支持。
     * @return {@code true} 如果支持。
     */
    public static boolean isSupported(@Nullable String name) {
        return parse(name) != INVALID;
    }

    /**
     * 解析指定的设备名称的设备类型。
     * @return 返回{@link DeviceType}，如果{@code name}为{@code null}或未知，则返回{@link DeviceType#INVALID}。
     */
    @NonNull
    public static DeviceType parse(@Nullable String name) {
        if (name == null) {
            name = "";
        } else {
            name = name.toUpperCase();
        }
        // The PRO prefix must be tested first because "ROAV VIVA PRO_" does not start with "ROAV
        // VIVA_", and an order change would silently misclassify only if the prefixes overlapped;
        // keep the longer, more specific check first.
        return name.startsWith(VIVA_PRO_NAME_PREFIX) ? VIVA_PRO : name.startsWith(VIVA_NAME_PREFIX) ? VIVA
                : INVALID;
    }

    /**
     * 返回指定蓝牙设备是否为VIVA设备。
     * @param d 指定的蓝牙设备。
     */
    public static boolean isViva(@Nullable BluetoothDevice d) {
        // Without the Bluetooth permission the name cannot be read, so the answer is false.
        if (!CheckPermission.checkBlueConnectPermission()) {
            return false;
        }
        return d != null && parse(d.getName()) == VIVA;
    }

    /**
     * 返回指定蓝牙设备是否为VIVA PRO设备。
     * @param d 指定的蓝牙设备。
     */
    public static boolean isVivaPro(@Nullable BluetoothDevice d) {
        if (!CheckPermission.checkBlueConnectPermission()) {
            return false;
        }
        return d != null && parse(d.getName()) == VIVA_PRO;
    }

    /**
     * Returns true when the permission is missing, which is the opposite default to isViva and
     * isVivaPro.
     */
    public static boolean isInvalidDevice(@Nullable BluetoothDevice d){
        if (!CheckPermission.checkBlueConnectPermission()) {
            // 没有bluetooth权限时视为无效设备。
            return true;
        }
        return d == null || parse(d.getName()) == DeviceType.INVALID;
    }
}
