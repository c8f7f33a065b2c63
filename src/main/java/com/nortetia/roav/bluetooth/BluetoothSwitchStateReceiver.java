package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙开关状态广播
 */

public abstract class BluetoothSwitchStateReceiver extends BroadcastReceiver implements BluetoothSwitchStateListener {
    /**
     * Holds the context of the latest matching broadcast; it stays null until one arrives.
     */
    protected Context mContext;

    /**
     * Acts only on BluetoothAdapter.ACTION_STATE_CHANGED. A missing state extra reads as -1,
     * matches no case and is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {

            mContext = context;

            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    onOpening();
                    break;
                case BluetoothAdapter.STATE_ON:
                    onOpened();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    onClosing();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    onClosed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty defaults, so subclasses override only the switch states they need.
     */
    @Override
    public void onOpening() {

    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClosing() {

    }

    @Override
    public void onClosed() {

    }

}
