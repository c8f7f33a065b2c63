package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙配对状态广播
 */

public abstract class BluetoothBondStateReceiver extends BroadcastReceiver implements BluetoothBondStateListener{
    /**
     * Holds the context of the latest matching broadcast; it stays null until one arrives.
     */
    protected Context mContext;

    /**
     * Null intents and other actions are ignored. A missing bond-state extra reads as -1, matches
     * no case and is dropped. device is null if its extra is absent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {

            mContext = context;

            int status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            switch (status) {
                case BluetoothDevice.BOND_BONDING:
                    onBonding(device);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    onBonded(device);
                    break;
                case BluetoothDevice.BOND_NONE:
                    onUnbonded(device);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty defaults, so subclasses override only the bond states they need.
     */
    @Override
    public void onBonding(BluetoothDevice device) {

    }

    @Override
    public void onBonded(BluetoothDevice device) {

    }

    @Override
    public void onUnbonded(BluetoothDevice device) {

    }

}
