package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙查找状态广播
 */

public abstract class BluetoothDiscoveryReceiver extends BroadcastReceiver implements BluetoothDiscoveryListener {
    /**
     * Holds the context of the latest matching broadcast; it stays null until one arrives.
     */
    protected Context mContext;

    /**
     * Discovery started and finished bracket the found devices. Null intents and other actions
     * are ignored; device is null if its extra is absent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        mContext = context;

        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                onStart();
                break;
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                onFound(device);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                onFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Empty defaults, so subclasses override only the discovery events they need.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onFound(BluetoothDevice device) {

    }

    @Override
    public void onFinish() {

    }

}
