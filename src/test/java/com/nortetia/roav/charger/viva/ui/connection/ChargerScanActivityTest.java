package com.nortetia.roav.charger.viva.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.ui.presettings.AudioModeSelectActivity;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * The scan page lists the supported chargers, paired or found; a found charger is paired, connected,
 * tells its version and serial, and the connection is saved before the output mode choice; a charger
 * that cannot be paired or does not answer leads to the connection tips, whose "try again" scans again;
 * without the Bluetooth permission no charger is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargerScanActivityTest {

    private BluetoothAdapter mAdapter;
    private ConnectedApp mApp;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // BTManager is a process-wide singleton; this test's adapter and application need a new one.
        ConnectedApp.field(BTManager.class, "sManager").set(null, null);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(mAdapter).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        if (mApp != null) {
            mApp.close();
        }
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void found(BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsPairedAndFoundChargersOnly() {
        shadowOf(mAdapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "ROAV VIVA_0001")));
        ChargerScanActivity activity = Robolectric.buildActivity(ChargerScanActivity.class).setup().get();
        found(device("00:11:22:33:44:02", "ROAV VIVA PRO_0002"));
        found(device("00:11:22:33:44:03", "Car Speaker"));
        found(device("00:11:22:33:44:02", "ROAV VIVA PRO_0002"));

        ListView chargers = activity.findViewById(R.id.lv_chargers);
        assertEquals(2, chargers.getCount());
    }

    @Test
    public void aChargerThatCannotBePairedLeadsToTheTipsAndTryAgainScansAgain() {
        ChargerScanActivity activity = Robolectric.buildActivity(ChargerScanActivity.class).setup().get();
        found(device("00:11:22:33:44:02", "ROAV VIVA PRO_0002"));
        shadowOf((ListView) activity.findViewById(R.id.lv_chargers)).performItemClick(0);

        assertEquals(activity.getString(R.string.scan_connect_fail),
                ((TextView) activity.findViewById(R.id.tv_scan_state)).getText().toString());
        ShadowActivity.IntentForResult tips = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectionFailedTipActivity.class.getName(), tips.intent.getComponent().getClassName());

        assertFalse("the scan stopped for the connect", mAdapter.isDiscovering());
        shadowOf(activity).receiveResult(tips.intent, Activity.RESULT_OK, null);
        assertTrue("try again starts a new scan", mAdapter.isDiscovering());
    }

    @Test
    public void aFoundChargerIsPairedConnectedAndSavedThenTheOutputModeIsChosen() throws Exception {
        mApp = ConnectedApp.start();
        Charger charger = new Charger(ConnectedApp.VIVA, ConnectedApp.VIVA_ADDRESS);
        charger.bonded = false;
        charger.attach();
        ChargerScanActivity activity = Robolectric.buildActivity(ChargerScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf((ListView) activity.findViewById(R.id.lv_chargers)).performItemClick(0);
        ConnectedApp.waitFor(activity::isFinishing);

        assertTrue(charger.bonded);
        assertTrue(charger.isConnected(Charger.COMMAND) && charger.isConnected(Charger.DATA));
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        assertEquals(ConnectedApp.VIVA_ADDRESS, profile.address);
        assertEquals(charger.serial, profile.sn);
        assertEquals(charger.firmwareVersion, profile.firmwareVersion);
        assertTrue(AppConfig.getAppSPHelper().getBoolean("init_finish", false));
        assertTrue(AppConfig.getAppSPHelper().getBoolean("scan_page_has_run", false));
        Intent modeIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioModeSelectActivity.class.getName(), modeIntent.getComponent().getClassName());
        AudioModeSelectActivity modes = Robolectric.buildActivity(AudioModeSelectActivity.class, modeIntent).setup().get();
        assertEquals("AUX, car Bluetooth, USB: no FM without the Pro", 3,
                ((ListView) modes.findViewById(R.id.lv_choices)).getCount());
    }

    @Test
    public void aChargerThatDoesNotAnswerLeadsToTheTips() throws Exception {
        mApp = ConnectedApp.start();
        Charger charger = new Charger(ConnectedApp.PRO, ConnectedApp.PRO_ADDRESS).attach();
        charger.powerOff();
        ChargerScanActivity activity = Robolectric.buildActivity(ChargerScanActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.lv_chargers)).performItemClick(0);

        ConnectedApp.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(ConnectionFailedTipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(AppConfig.getAppSPHelper().getBoolean("init_finish", false));
        assertFalse(ChargerConnectionManager.getInstance().isConnected());
    }

    @Test
    public void withoutTheBluetoothPermissionNoChargerIsListed() throws Exception {
        mApp = ConnectedApp.start();
        shadowOf(mApp.app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        new Charger(ConnectedApp.VIVA, ConnectedApp.VIVA_ADDRESS).attach();
        ChargerScanActivity activity = Robolectric.buildActivity(ChargerScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_chargers)).getCount());
    }
}
