package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

/**
 * Binds the generic profile strategy to A2DP: the proxy class, the profile id and the
 * connection-state broadcast all refer to the same profile.
 */
public class A2DPConnectionStrategy extends AbstractBluetoothProfileStrategy {
    public static final String NAME = "A2DP-Strategy";
    public A2DPConnectionStrategy(Context context, ChargerConnectionListener connectionListener) {
        super(context, connectionListener);
    }

    @Override
    protected Class getConnectClass() {
        return BluetoothA2dp.class;
    }

    @Override
    protected int getProfile() {
        return BluetoothProfile.A2DP;
    }

    @Override
    protected IntentFilter getConnectionFilter() {
        return new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
