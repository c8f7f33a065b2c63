package com.nortetia.roav.charger.viva.home.event;

import android.bluetooth.BluetoothDevice;

/**
 * A2DP设备连接状态发送变化通知
 */

public class A2DPConnectionEvent {
    public boolean isA2DPConnected;
    public BluetoothDevice mDevice;

    /**
     * Both fields are public and mutable, so any subscriber can change them for later subscribers;
     * the device may be whatever the sender passed, including null.
     */
    public A2DPConnectionEvent(boolean isA2DPConnected, BluetoothDevice mDevice) {
        this.isA2DPConnected = isA2DPConnected;
        this.mDevice = mDevice;
    }
}
