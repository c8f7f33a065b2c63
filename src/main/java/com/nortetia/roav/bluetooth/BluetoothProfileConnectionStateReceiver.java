package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Bluetooth profile connection-state broadcasts and maps each state onto the
 * BluetoothConnectionStateListener callbacks; subclasses override only the callbacks they need.
 */
public class BluetoothProfileConnectionStateReceiver extends BroadcastReceiver implements BluetoothConnectionStateListener{

    private String mAction;// only process related broadcast action(null = process all broadcast)

    private Context mContext;

    public BluetoothProfileConnectionStateReceiver(){}

    public BluetoothProfileConnectionStateReceiver(String action) {
        this.mAction = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }

        // When an action is set, broadcasts with any other action are dropped; with no action set,
        // every delivered broadcast is handled.
        if (mAction != null){
            if (!mAction.equals(intent.getAction())){ // only process related broadcast action(null = process all broadcast)
                return;
            }
        }

        // The context is kept only so that callbacks can reach it through getContext(); it stays
        // null until the first accepted broadcast.
        this.mContext = context;

        // A missing state extra reads as -1, which matches no case, so no callback fires.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        switch (state){
            case BluetoothProfile.STATE_DISCONNECTED:
                onDisconnected(device);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                onConnected(device);
                break;
            case BluetoothProfile.STATE_CONNECTING:
                onConnecting(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                onDisconnecting(device);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    //BluetoothConnectionStateListener
    @Override
    public void onDisconnecting(BluetoothDevice device) {

    }

    @Override
    public void onConnecting(BluetoothDevice device) {

    }

    @Override
    public void onConnected(BluetoothDevice device) {

    }

    @Override
    public void onDisconnected(BluetoothDevice device) {

    }


}
