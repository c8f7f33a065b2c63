package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

/**
 * Headset profile strategy: the base class does the work and uses the profile id, the proxy class
 * and the state-change filter supplied here.
 */
public class HEADSETConnectionStrategy extends AbstractBluetoothProfileStrategy {

    /**
     * Public so that other code can identify this strategy by its name.
     */
    public static final String NAME = "HEADSET-Strategy";

    public HEADSETConnectionStrategy(Context context, ChargerConnectionListener chargerConnectionListener) {
        super(context, chargerConnectionListener);
    }

    @Override
    protected int getProfile() {
        return BluetoothProfile.HEADSET;
    }

    @Override
    protected Class getConnectClass() {
        return BluetoothHeadset.class;
    }

    @Override
    protected IntentFilter getConnectionFilter() {
        return new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    }



    @Override
    public String getName() {
        return NAME;
    }
}
