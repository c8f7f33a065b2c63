package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the connection-state broadcast into listener calls; subclasses override only the states
 * they need.
 */
public abstract class BLEConnectionStateReceiver
        extends BroadcastReceiver
        implements BluetoothConnectionStateListener {

    // 收到连接状态广播时的Context
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Other actions are ignored, so the same receiver can be registered with broader filters.
        if (!"com.nortetia.roav.ble.CONNECTION_STATE".equals(intent.getAction())) {
            return;
        }
        mContext = context;
        // State codes: 0 connected, 1 connecting, 2 disconnected, 3 disconnecting; a missing extra
        // gives -1 and, like any other value, calls nothing.
        int state = intent.getIntExtra("state", -1);
        BluetoothDevice device = intent.getParcelableExtra("device");
        switch (state) {
            case 0: {
                onConnected(device);
            } break;
            case 1: {
                onConnecting(device);
            } break;
            case 2: {
                onDisconnected(device);
            } break;
            case 3: {
                onDisconnecting(device);
            } break;
        }
    }

    /**
     * Returns the context of the last handled broadcast, or null before the first one.
     */
    protected Context getContext() {
        return mContext;
    }

    @Override
    public void onConnecting(BluetoothDevice device) {
        // default empty implementation
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        // default empty implementation
    }

    @Override
    public void onDisconnecting(BluetoothDevice device) {
        // default empty implementation
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        // default empty implementation
    }
}
