package com.nortetia.roav.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * SPPClientService over Robolectric's Bluetooth shadows: the RFCOMM socket's piped streams stand
 * in for the charger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPPClientServiceTest {
    private static final String UUID_STRING = "8c850801-0101-10de-8a39-0880200c9a77";

    /** The smallest client: a fixed UUID, and every received byte kept. */
    public static class TestSPPService extends SPPClientService {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        @Override
        protected String getUUIDString() {
            return UUID_STRING;
        }

        @Override
        protected void onDataReceive(byte[] data, int size) {
            synchronized (received) {
                received.write(data, 0, size);
            }
        }
    }

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @After
    public void tearDown() {
        BTManager.getInstance(app).destroy();
    }

    @Test
    public void connectsExchangesBytesAndReportsDisconnect() throws Exception {
        TestSPPService service = Robolectric.buildService(TestSPPService.class, intent(SPPClientService.ACTION_START_CONNECT))
                .create().startCommand(0, 1).get();
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString(UUID_STRING)));

        // CONNECTED is announced one (looper) second after the streams open.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return service.isConnected();
        });
        service.write("AT+VER".getBytes());
        byte[] written = new byte[6];
        PipedInputStream sink = socket.getOutputStreamSink();
        for (int n = 0; n < 6; ) {
            n += sink.read(written, n, 6 - n);
        }
        assertArrayEquals("AT+VER".getBytes(), written);

        // The charger answers from a thread that then ends: the pipe's next read fails as a lost link does.
        Thread charger = new Thread(() -> {
            try {
                socket.getInputStreamFeeder().write("VER=1.2".getBytes());
                socket.getInputStreamFeeder().flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        charger.start();
        charger.join();
        await(service::isDisconnected);
        // The read thread broadcasts the disconnect just after it sets the state.
        await(() -> {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            return sent.get(sent.size() - 1).getIntExtra(SPPClientService.EXTRA_CONNECTION_STATE, -1)
                    == SPPClientService.STATE_DISCONNECTED;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("VER=1.2", service.received.toString());
        assertEquals(Arrays.asList(SPPClientService.STATE_CONNECTING, SPPClientService.STATE_CONNECTED,
                SPPClientService.STATE_DISCONNECTED), states());
    }

    @Test
    public void refusedConnectsBroadcastConnectFailAndStopBeforeStartDoesNothing() {
        TestSPPService service = Robolectric.buildService(TestSPPService.class, intent(SPPClientService.ACTION_STOP_CONNECT))
                .create().startCommand(0, 1).get();
        assertEquals(Collections.emptyList(), states());

        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        service.onStartCommand(intent(SPPClientService.ACTION_START_CONNECT), 0, 2);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setEnabled(false);
        service.onStartCommand(intent(SPPClientService.ACTION_START_CONNECT), 0, 3);

        assertEquals(Arrays.asList(SPPClientService.STATE_CONNECT_FAIL, SPPClientService.STATE_CONNECT_FAIL), states());
        assertTrue(service.isDisconnected());
    }

    private Intent intent(int action) {
        return new Intent(app, TestSPPService.class)
                .putExtra(SPPClientService.EXTRA_ACTION, action)
                .putExtra(SPPClientService.EXTRA_DEVICE, device)
                .putExtra(SPPClientService.EXTRA_UUID, UUID_STRING);
    }

    private List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (SPPClientService.ACTION_SPP_CONNECTION_STATE.equals(intent.getAction())) {
                assertEquals(UUID_STRING, intent.getStringExtra(SPPClientService.EXTRA_UUID));
                states.add(intent.getIntExtra(SPPClientService.EXTRA_CONNECTION_STATE, -1));
            }
        }
        return states;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
