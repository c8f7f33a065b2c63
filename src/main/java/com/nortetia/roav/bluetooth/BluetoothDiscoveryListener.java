package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 发现状态监听器
 */

public interface BluetoothDiscoveryListener {

    /**
     * onStart and onFinish bracket a discovery; onFound fires per device.
     */
    void onStart();

    void onFound(BluetoothDevice device);

    void onFinish();

}
