package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 连接状态广播
 */

public abstract class BluetoothConnectionStateReceiver extends BroadcastReceiver
        implements BluetoothConnectionStateListener{
    /**
     * Holds the context of the latest matching broadcast; it stays null until one arrives.
     */
    protected Context mContext;

    /**
     * Acts only on BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED. A missing state extra reads
     * as -1, matches no case and is dropped. device is null if its extra is absent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {

            mContext = context;

            int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            switch (connectionState) {
                case BluetoothAdapter.STATE_CONNECTING:
                    onConnecting(device);
                    break;
                case BluetoothAdapter.STATE_CONNECTED:
                    onConnected(device);
                    break;
                case BluetoothAdapter.STATE_DISCONNECTING:
                    onDisconnecting(device);
                    break;
                case BluetoothAdapter.STATE_DISCONNECTED:
                    onDisconnected(device);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty defaults, so subclasses override only the connection states they need.
     */
    @Override
    public void onConnecting(BluetoothDevice device) {


    }

    @Override
    public void onConnected(BluetoothDevice device) {

    }

    @Override
    public void onDisconnecting(BluetoothDevice device) {

    }

    @Override
    public void onDisconnected(BluetoothDevice device) {

    }

}
