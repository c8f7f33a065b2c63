package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BondDeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards bond-state broadcasts as BondDeviceEvent: bonded sends true, unbonded sends false, and
 * bonding is only logged.
 */
public class BondReceiverInstaller implements InteractionInstaller {

    private static final String TAG = "BondReceiverInstaller: ";

    protected Context mContext;
    private BroadcastReceiver mBroadcastReceiver;

    public BondReceiverInstaller(Context context) {
        super();
        mContext = context;
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    // Replaces the stored context with the receiver's, and uninstall then
                    // unregisters through that context.
                    mContext = context;
                    // A missing state gives -1, which matches no case and is ignored.
                    final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (state) {
                        case BluetoothDevice.BOND_BONDING:
                            onBonding(device);
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            onBonded(device);
                            break;
                        case BluetoothDevice.BOND_NONE:
                            onUnbonded(device);
                            break;
                    }
                }
            }

        };
    }

    private void onBonded(BluetoothDevice device) {
        // The device may be null, and then the log shows "null" while the event still carries
        // null.
        BTLog.e(TAG + "onBonded:" + (device != null ? device.getAddress() : "null"));
        EventBus.getDefault().post(new BondDeviceEvent(device, true));
    }

    private void onUnbonded(BluetoothDevice device) {
        BTLog.e(TAG + "onUnbonded:" + (device != null ? device.getAddress() : "null"));
        EventBus.getDefault().post(new BondDeviceEvent(device, false));
    }

    private void onBonding(BluetoothDevice device) {
        BTLog.e(TAG + "onBonding:" + (device != null ? device.getAddress() : "null"));
    }

    @Override
    public void install() {
        register();
    }

    /**
     * Protected so a subclass can change how or where the receiver is registered.
     */
    protected void register() {
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    public void uninstall() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }
}
