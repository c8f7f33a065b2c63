package com.nortetia.roav.charger.viva.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortetia.roav.bluetooth.util.BTLog;

/**
 * Asks for a scan on system events that often mean the car was started: Bluetooth turned on, a
 * Bluetooth link made, power plugged in, the phone unlocked.
 */
class SystemBroadcastScanTrigger extends ScanTrigger {

    private final Context mContext;
    private boolean mEnabled;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the change to ON counts among the Bluetooth state changes.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) != BluetoothAdapter.STATE_ON) {
                return;
            }
            BTLog.i("system broadcast " + action + ", scan");
            doScan();
        }
    };

    SystemBroadcastScanTrigger(Context context, Scannable scannable) {
        super(scannable);
        mContext = context;
    }

    @Override
    void enable() {
        if (mEnabled) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
        mEnabled = true;
    }

    @Override
    void disable() {
        if (!mEnabled) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mEnabled = false;
    }

    /**
     * The events come from the system whether or not a scan runs; the service ignores a request
     * while it scans.
     */
    @Override
    void onScanStarted() {
    }

    @Override
    void onScanStopped() {
    }
}
