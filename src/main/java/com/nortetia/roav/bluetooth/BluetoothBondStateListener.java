package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙配对状态监听器
 */

public interface BluetoothBondStateListener {

    /**
     * Called for each device as pairing starts, completes or is removed.
     */
    void onBonding(BluetoothDevice device);

    void onBonded(BluetoothDevice device);

    void onUnbonded(BluetoothDevice device);
}
