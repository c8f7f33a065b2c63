package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns Bluetooth profile connection-state broadcasts into four hooks. Subclasses pick the actions
 * through getInterFilter.
 */
public abstract class BaseBTReceiverInstaller implements InteractionInstaller {

    private BroadcastReceiver mBroadcastReceiver;

    protected Context mContext;

    public BaseBTReceiverInstaller(Context context) {
        super();
        mContext = context;
        // One receiver instance is kept so uninstall can unregister the same object that install
        // registered.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseBTReceiverInstaller.this.onReceive(intent);
            }
        };
    }

    private void onReceive(final Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing state yields -1, which falls to default and is ignored.
        final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        // The device can be null if the broadcast has no EXTRA_DEVICE, and the hooks get it as is.
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                onConnecting(device);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                onConnected(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                onDisconnecting(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                onDisconnected(device);
                break;
            default:
                break;
        }
    }

    protected void onConnecting(BluetoothDevice device) {

    }

    protected void onConnected(BluetoothDevice device) {

    }

    protected void onDisconnecting(BluetoothDevice device) {

    }

    protected void onDisconnected(BluetoothDevice device) {

    }

    @Override
    public void install() {
        mContext.registerReceiver(mBroadcastReceiver, getInterFilter());
    }

    @Override
    public void uninstall() {
        // Must follow install, because Android throws for a receiver that was never registered.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The filter's actions must carry BluetoothProfile.EXTRA_STATE, or every broadcast is ignored.
     */
    protected abstract IntentFilter getInterFilter();
}
