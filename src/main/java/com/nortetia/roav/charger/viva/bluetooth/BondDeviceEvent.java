package com.nortetia.roav.charger.viva.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Event carrying a Bluetooth device and whether it is bonded.
 */
public class BondDeviceEvent {

    private BluetoothDevice mBluetoothDevice;

    private boolean mIsbond;

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice mBluetoothDevice) {
        this.mBluetoothDevice = mBluetoothDevice;
    }

    public boolean isbond() {
        return mIsbond;
    }

    public void setIsbond(boolean mIsbond) {
        this.mIsbond = mIsbond;
    }

    public BondDeviceEvent(BluetoothDevice bluetoothDevice, boolean isbond) {

        this.mBluetoothDevice = bluetoothDevice;
        this.mIsbond = isbond;
    }
}
