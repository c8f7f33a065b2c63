package com.nortetia.roav.stubs.charger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the charger stand-in ({@link Charger}): Robolectric's adapter shadow, plus, while a charger is
 * attached, discovery that finds the attached chargers (started, found, and finished after 12 s or when
 * cancelled, as broadcasts), and the app's listening RFCOMM server sockets, which a charger that comes
 * back connects to.
 */
@Implements(BluetoothAdapter.class)
public class ShadowChargerAdapter extends ShadowBluetoothAdapter {

    final Map<UUID, BluetoothServerSocket> servers = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        if (Charger.attached().isEmpty()) {
            return started;
        }
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (Charger charger : Charger.attached()) {
            if (charger.powered && charger.discoverable) {
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, charger.device);
                found.putExtra(BluetoothDevice.EXTRA_NAME, charger.name);
                context.sendBroadcast(found);
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::cancelDiscovery, 12000);
        return started;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean discovering = isDiscovering();
        boolean cancelled = super.cancelDiscovery();
        if (discovering && !Charger.attached().isEmpty()) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        return cancelled;
    }

    @Implementation
    @Override
    protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
        BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
        servers.put(uuid, socket);
        return socket;
    }
}
