package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for charger link state. address identifies the device, and local is passed on
 * disconnect events.
 */
public interface ChargerConnectionListener {
    void onConnected(String address, BluetoothDevice device);

    void onConnecting(String address, BluetoothDevice device);

    void onDisconnected(String address, BluetoothDevice device, boolean local);

    void onDisconnecting(String address, BluetoothDevice device, boolean local);
}
