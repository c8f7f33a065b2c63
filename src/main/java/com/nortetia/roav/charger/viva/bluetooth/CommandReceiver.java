package com.nortetia.roav.charger.viva.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Callback for frames received on the command channel, with the sending device.
 */
public interface CommandReceiver<T> {

    void onReceive(T data, BluetoothDevice device);

}
