package com.nortetia.roav.charger.viva.home.event;

import android.bluetooth.BluetoothDevice;

/**
 * HEADSET_CONNECTION状态发送变化通知
 */

public class HEADSETConnectionEvent {
    public boolean isHEADSETConnected;
    public BluetoothDevice mDevice;

    /**
     * Both fields are public and mutable; the device is stored as given, so subscribers should not
     * assume it is non-null.
     */
    public HEADSETConnectionEvent(boolean isHEADSETConnected, BluetoothDevice mDevice) {
        this.isHEADSETConnected = isHEADSETConnected;
        this.mDevice = mDevice;
    }
}
