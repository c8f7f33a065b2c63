package com.nortetia.roav.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * BTManager on Robolectric's Bluetooth adapter: bonded-device lookups, profile queries and the
 * listeners fed by its receivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BTManagerTest {
    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice charger;
    private BTManager manager;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        charger = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(charger).setName("Roav VIVA");
        shadowOf(adapter).setBondedDevices(Collections.singleton(charger));
        manager = BTManager.getInstance(app);
    }

    @After
    public void tearDown() {
        manager.destroy();
    }

    @Test
    public void findsBondedDevicesAndQueriesConnectedProfileDevices() {
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        assertEquals(Collections.singletonList(charger), manager.getBondedDeviceByName("Roav VIVA"));
        assertTrue(manager.getBondedDeviceByName("Other").isEmpty());
        assertTrue(manager.isDeviceBonded(charger));
        assertFalse(manager.isDeviceBonded(other));
        assertEquals(charger, manager.getDeviceByAddress("00:11:22:33:44:55"));
        assertNull(manager.getDeviceByAddress("not an address"));

        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        BluetoothA2dp a2dpProxy = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dpProxy).addDevice(charger, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dpProxy);
        List<List<BluetoothDevice>> a2dp = new ArrayList<>();
        List<List<BluetoothDevice>> headset = new ArrayList<>();
        manager.queryConnectedDevices(BluetoothProfile.A2DP, a2dp::add);
        manager.queryConnectedDevices(BluetoothProfile.HEADSET, headset::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Collections.singletonList(charger)), a2dp);
        assertEquals(Collections.singletonList(null), headset);
    }

    @Test
    public void discoveryAndSwitchBroadcastsReachListeners() {
        manager.registerBluetoothDiscoveryListener(new BluetoothDiscoveryListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFound(BluetoothDevice device) {
                events.add("found " + device.getAddress());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        manager.registerBluetoothSwitchStateListener(new BluetoothSwitchStateListener() {
            @Override
            public void onOpening() {
                events.add("opening");
            }

            @Override
            public void onOpened() {
                events.add("opened");
            }

            @Override
            public void onClosing() {
                events.add("closing");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });

        manager.startScan();
        assertTrue(adapter.isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, charger));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("start", "found 00:11:22:33:44:55", "finish", "closing", "closed"), events);
    }
}
