package com.nortetia.roav.charger.viva.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.nortetia.adapt.level.CheckPermission;

/**
 * Process-wide singleton holding the connection state of the data, log and command SPP channels;
 * nothing here persists across restarts.
 */
public final class BTMemoryCache {

    public static final BTMemoryCache INSTANCE = new BTMemoryCache();

    private boolean isDataSPPConnected;
    private boolean isDataSPPAutoConnect;
    private boolean isLogSPPConnected;

    private boolean isCommandSPPConnected;
    private boolean isCommandSPPAutoConnect;
    private String mCommandSPPConnectedDeviceName;
    private String mCommandSPPConnectedDeviceAddress;

    private String mDataSPPConnectedDeviceName;
    private String mDataSPPConnectedDeviceAddress;

    private String mLogSPPConnectedDeviceAddress;

    private BTMemoryCache() {

    }

    public void setSPPDataConnectionState(boolean connected) {
        isDataSPPConnected = connected;
    }

    public boolean isDataSPPConnected() {
        return isDataSPPConnected;
    }

    public void setSPPLogConnectionState(boolean connected) {
        isLogSPPConnected = connected;
    }

    public boolean isLogSPPConnected() {
        return isLogSPPConnected;
    }

    /**
     * A null device clears both fields. A non-null device without the connect permission leaves
     * the previous values in place.
     */
    public void setDataSPPConnectedDeviceInfo(BluetoothDevice device) {
        if (device != null) {
            if (CheckPermission.checkBlueConnectPermission()) {
                mDataSPPConnectedDeviceName = device.getName();
                mDataSPPConnectedDeviceAddress = device.getAddress();
            }
        } else {
            mDataSPPConnectedDeviceName = null;
            mDataSPPConnectedDeviceAddress = null;
        }
    }

    public String getDataSPPConnectedDeviceAddress() {
        return mDataSPPConnectedDeviceAddress;
    }

    public void setDataSPPAutoConnect(boolean isAuto) {
        isDataSPPAutoConnect = isAuto;
    }

    public boolean isDataSPPAutoConnect() {
        return isDataSPPAutoConnect;
    }

    public void setCommandSPPConnectionState(boolean connected) {
        isCommandSPPConnected = connected;
    }

    public boolean isCommandSPPConnected() {
        return isCommandSPPConnected;
    }

    /**
     * Same rule as the data channel: null clears, and a missing permission keeps the old name and
     * address.
     */
    public void setCommandSPPConnectedDeviceInfo(BluetoothDevice device) {
        if (device != null) {
            if (CheckPermission.checkBlueConnectPermission()) {
                mCommandSPPConnectedDeviceName = device.getName();
                mCommandSPPConnectedDeviceAddress = device.getAddress();
            }
        } else {
            mCommandSPPConnectedDeviceName = null;
            mCommandSPPConnectedDeviceAddress = null;
        }
    }


    public String getCommandSPPConnectedDeviceName() {
        return mCommandSPPConnectedDeviceName;
    }

    public String getCommandSPPConnectedDeviceAddress() {
        return mCommandSPPConnectedDeviceAddress;
    }

    /**
     * The log channel stores only the address and reads it without a permission check.
     */
    public void setLogSPPConnectedDeviceInfo(BluetoothDevice device) {
        if (device != null) {
            mLogSPPConnectedDeviceAddress = device.getAddress();
        } else {
            mLogSPPConnectedDeviceAddress = null;
        }
    }

    public String getLogSPPConnectedDeviceAddress() {
        return mLogSPPConnectedDeviceAddress;
    }

    public void setCommandSPPAutoConnect(boolean isAuto) {
        isCommandSPPAutoConnect = isAuto;
    }

    public boolean isCommandSPPAutoConnect() {
        return isCommandSPPAutoConnect;
    }

}
