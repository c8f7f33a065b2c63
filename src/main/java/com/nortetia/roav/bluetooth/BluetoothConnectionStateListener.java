package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 连接状态监听器
 */

public interface BluetoothConnectionStateListener {

    /**
     * Called for each device as its connection moves through four states.
     */
    void onConnecting(BluetoothDevice device);

    void onConnected(BluetoothDevice device);

    void onDisconnecting(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);
}
