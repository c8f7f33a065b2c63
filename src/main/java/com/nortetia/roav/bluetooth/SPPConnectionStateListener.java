package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * See {@link SPPClientService#registerSPPConnectionStateListener(BluetoothConnectionStateListener)}
 * <br/>
 * A design pattern(观察者模式)<br/>
 */
public interface SPPConnectionStateListener {
    public void onConnected(BluetoothDevice device);
    public void onConnecting(BluetoothDevice device);
    public void onDisconnecting(BluetoothDevice device);
    public void onDisconnected(BluetoothDevice device);
    /**
     * Unlike the other callbacks, this has no connection-state counterpart.
     */
    public void onInitIOSuc();
}
