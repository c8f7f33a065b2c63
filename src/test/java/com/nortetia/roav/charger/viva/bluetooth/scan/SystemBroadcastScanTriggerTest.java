package com.nortetia.roav.charger.viva.bluetooth.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastScanTriggerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int scans;

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scansOnCarStartSignsWhileEnabled() {
        SystemBroadcastScanTrigger trigger = new SystemBroadcastScanTrigger(context, () -> scans++);
        trigger.enable();

        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        assertEquals(2, scans);

        trigger.disable();
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(2, scans);
    }
}
