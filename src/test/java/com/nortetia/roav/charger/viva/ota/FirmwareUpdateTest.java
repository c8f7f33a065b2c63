package com.nortetia.roav.charger.viva.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.ui.settings.ChargerSettingsActivity;
import com.nortetia.roav.stubs.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Firmware update: the check finds a newer version on the backend, home offers it (suggested or
 * forced) when the charger connects, the update page downloads the package, checks its MD5 and
 * sends its files to the charger through the {@code ota:*} steps; a failed download, a package that
 * does not match its MD5, and a step the charger rejects or fails are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private ConnectedApp mApp;

    @After
    public void tearDown() throws Exception {
        if (mApp != null) {
            mApp.close();
        }
        // The check manager is a process-wide singleton; an update page left open keeps it in OTA.
        CheckUpdatemanager.getInstance().setInOTA(false);
    }

    /** Opens the update page the last tap started (dropping screens opened before it). */
    private UpdateDeviceActivity openUpdatePage() throws InterruptedException {
        ConnectedApp.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (intent != null && !UpdateDeviceActivity.class.getName().equals(intent.getComponent().getClassName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return intent != null && UpdateDeviceActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateDeviceActivity.class, intent).setup().get();
    }

    private UpdateDeviceActivity updateFromSettings() throws InterruptedException {
        ChargerSettingsActivity settings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();
        while (shadowOf(mApp.app).getNextStartedActivity() != null) {
            // screens opened while connecting
        }
        settings.findViewById(R.id.settings_firmware_item).performClick();
        return openUpdatePage();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the failure dialog the update page shows, and returns its message. */
    private static AlertDialog failure(String message) throws InterruptedException {
        ConnectedApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && message.equals(message(ShadowDialog.getLatestDialog())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSettingsFindANewerFirmwareAndTheChargerInstallsItStepByStep() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        Backend.Firmware firmware = mApp.backend.publishFirmware(mApp.charger.hardwareVersion, "3.4.2", false,
                "Clearer calls", null);

        UpdateDeviceActivity update = updateFromSettings();
        ConnectedApp.waitFor(() -> "3.4.2".equals(mApp.charger.firmwareVersion));
        ConnectedApp.waitFor(() -> update.getString(R.string.update_device_state_suc)
                .equals(((TextView) update.findViewById(R.id.tv_update_device_state)).getText().toString()));

        assertTrue(mApp.backend.requests.contains("GET /firmware/1.0/" + firmware.fileName));
        assertEquals(new HashSet<>(Arrays.asList("kernel", "updater", "appfs", "conexant")), mApp.charger.installed.keySet());
        assertEquals("ota:reboot", mApp.charger.lastReceived("ota:"));
        assertEquals("3.4.2", DeviceProfileUtils.getActiveProfileFirmwareVersion());
        assertFalse(CheckUpdatemanager.getInstance().getNeedUpdate());
    }

    @Test
    public void homeSuggestsAnUpdateAndThenInsistsOnAForcedOneWhenTheChargerConnects() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        Activity home = mApp.launch();
        String hardware = mApp.charger.hardwareVersion;

        // An old charger comes back (the car restarted): home suggests the new version.
        mApp.charger.firmwareVersion = "3.0.20";
        mApp.backend.publishFirmware(hardware, "3.4.2", false, "Clearer calls", null);
        AlertDialog suggested = reconnectAndWaitForDialog(home.getString(R.string.update_device_negative_alert_suggest_content));
        assertEquals(View.VISIBLE, suggested.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        suggested.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // A forced version leaves only "update now", which opens the update page.
        mApp.backend.publishFirmware(hardware, "3.4.3", true, "Required fix", null);
        AlertDialog forced = reconnectAndWaitForDialog("Required fix");
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UpdateDeviceActivity update = openUpdatePage();
        assertEquals(Backend.version("3.4.3"), update.mLatestVersion);
        ConnectedApp.waitFor(() -> "3.4.3".equals(mApp.charger.firmwareVersion));
    }

    private AlertDialog reconnectAndWaitForDialog(String text) throws InterruptedException {
        mApp.charger.disconnect();
        ConnectedApp.waitFor(() -> !ChargerConnectionManager.getInstance().isConnected());
        ConnectedApp.waitFor(() -> ChargerConnectionManager.getInstance().isConnected());
        ConnectedApp.waitFor(() -> shown(text) != null);
        return shown(text);
    }

    private static AlertDialog shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && text.equals(message(dialog))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aStepTheChargerRejectsAbortsOrFailsStopsTheUpdateAndIsShown() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        // The file list promises another kernel than the one in the package.
        Map<String, byte[]> parts = new LinkedHashMap<>();
        StringBuilder list = new StringBuilder("version=3.4.2\n");
        for (String name : new String[]{"kernel", "updater", "appfs", "image.sfs"}) {
            parts.put(name, name.getBytes(StandardCharsets.UTF_8));
            list.append(name.equals("image.sfs") ? "conexant" : name).append('=')
                    .append(Backend.md5(name.equals("kernel") ? new byte[1] : parts.get(name))).append('\n');
        }
        parts.put("filelist.ini", list.toString().getBytes(StandardCharsets.UTF_8));
        mApp.backend.publishFirmware(mApp.charger.hardwareVersion, "3.4.2", false, "", parts);
        String shown = mApp.app.getString(R.string.update_device_alert_update_fail_content);

        // Refused at the start, given up at the kernel, then the kernel fails its check twice.
        mApp.charger.otaAccepted = false;
        UpdateDeviceActivity update = updateFromSettings();
        retry(failure(shown), () -> {
            mApp.charger.otaAccepted = true;
            mApp.charger.otaTerminateAt = "kernel";
        });
        retry(failure(shown), () -> mApp.charger.otaTerminateAt = null);
        failure(shown);

        assertEquals(Arrays.asList("ota:start", "ota:abort", "ota:start", "ota:filelist", "ota:filelist-eof", "ota:kernel",
                "ota:abort", "ota:start", "ota:filelist", "ota:filelist-eof", "ota:kernel", "ota:kernel-eof", "ota:kernel",
                "ota:kernel-eof", "ota:abort"), updateSteps());
        assertEquals("3.4.1", mApp.charger.firmwareVersion);
        assertTrue(update.mNeedUpdate);
    }

    /** Changes the charger and taps "retry" on the failure shown. */
    private static void retry(AlertDialog failure, Runnable change) {
        change.run();
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The update steps the charger received after the connection's version exchange. */
    private List<String> updateSteps() {
        List<String> steps = new ArrayList<>();
        for (String command : mApp.charger.received) {
            if (command.startsWith("ota:") && !command.equals("ota:fetch-info")) {
                steps.add(command);
            }
        }
        return steps;
    }

    @Test
    public void aDownloadThatFailsOrDoesNotMatchItsMd5IsShown() throws Exception {
        mApp = ConnectedApp.start();
        Backend.Firmware firmware = mApp.backend.publishFirmware("1.0", "3.4.2", false, "", null);
        String download = mApp.app.getString(R.string.update_device_alert_download_fail_content);

        UpdateDeviceActivity mismatch = open(firmware, Backend.md5(new byte[1]), firmware.fileName, firmware.url);
        failure(download);
        assertTrue(mApp.backend.requests.contains("GET /firmware/1.0/" + firmware.fileName));
        mismatch.finish();

        open(firmware, firmware.md5, "missing.zip", mApp.backend.url() + "/firmware/1.0/missing.zip");
        failure(download);
        assertTrue(mApp.backend.requests.contains("GET /firmware/1.0/missing.zip"));
    }

    /** The update page as the update dialogs open it (BaseUpdateDialog.startUpdateActivity). */
    private UpdateDeviceActivity open(Backend.Firmware firmware, String md5, String fileName, String url) {
        Intent intent = new Intent(mApp.app, UpdateDeviceActivity.class)
                .putExtra(UpdateDeviceActivity.EXTRA_NEEDUPDATE, true)
                .putExtra(UpdateDeviceActivity.EXTRA_WITH_UPDATE, true)
                .putExtra(UpdateDeviceActivity.EXTRA_CURRENTVERSION, Backend.version("3.4.1"))
                .putExtra(UpdateDeviceActivity.EXTRA_LATESTVERSION, firmware.version)
                .putExtra(UpdateDeviceActivity.EXTRA_FILEMD5, md5)
                .putExtra(UpdateDeviceActivity.EXTRA_FILENAME, fileName)
                .putExtra(UpdateDeviceActivity.EXTRA_FILEPATH, url)
                .putExtra(UpdateDeviceActivity.EXTRA_FILESIZE, firmware.zip.length);
        return Robolectric.buildActivity(UpdateDeviceActivity.class, intent).setup().get();
    }
}
