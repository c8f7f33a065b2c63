package com.nortetia.roav.stubs.charger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * Part of the charger stand-in ({@link Charger}): Robolectric's device shadow, except that an attached
 * charger gives a new RFCOMM socket per channel (served by the charger) and bonds when asked.
 */
@Implements(BluetoothDevice.class)
public class ShadowChargerDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice mRealDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        Charger charger = Charger.find(mRealDevice.getAddress());
        if (charger == null) {
            return super.createRfcommSocketToServiceRecord(uuid);
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ((ShadowChargerSocket) Shadow.extract(socket)).serve(charger, uuid);
        return socket;
    }

    @Implementation
    @Override
    protected boolean createBond() {
        Charger charger = Charger.find(mRealDevice.getAddress());
        return charger == null ? super.createBond() : charger.bond(true);
    }
}
