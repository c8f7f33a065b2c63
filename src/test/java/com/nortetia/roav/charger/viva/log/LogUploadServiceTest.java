package com.nortetia.roav.charger.viva.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.TestLoopers;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.home.ui.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The hidden log upload from the About page: five taps on the logo pull the charger's log over the
 * log channel into the device log file when the charger is connected, then the logs are zipped, put
 * to S3 and reported to the backend; a record the backend's log check asks for is pulled and
 * uploaded once; a refused upload reports nothing and keeps the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {

    private ConnectedApp mApp;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn();
        shadowOf(mApp.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void fiveTapsOnAboutPullTheChargerLogAndUploadTheLogs() throws Exception {
        mApp.connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        mApp.charger.appendLog("err:2,1800,120");
        mApp.charger.appendLog("boot ok");
        tapLogoFiveTimes();

        File temp = new File(AppConfig.getExternalCacheDir(), ".log");
        ConnectedApp.fastForwardUntil(() -> !mApp.backend.logReports.isEmpty() && !temp.exists());
        assertEquals("device:f4_log:recv:23", mApp.charger.lastReceived("device:f4_log:recv:"));
        assertEquals(0, mApp.charger.log.size());
        JsonObject report = mApp.backend.logReports.get(0);
        assertEquals(mApp.charger.serial, report.get("sn").getAsString());
        assertEquals(ConnectedApp.EMAIL, report.get("email").getAsString());
        String zipName = report.get("url").getAsString().replaceAll(".*/", "");
        byte[] zip = mApp.backend.objects.get("/YOUR_S3_BUCKET/log/" + zipName);
        assertTrue(unzip(zip).contains("_device.log:err:2,1800,120\nboot ok\n"));
    }

    @Test
    public void aLogTheBackendAsksForIsPulledAndUploadedOnce() throws Exception {
        mApp.connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        mApp.charger.appendLog("err:3,600,30");
        mApp.backend.logUploadRequests.put(mApp.charger.serial, "record-7");

        ConnectedApp.fastForwardUntil(() -> AppConfig.getAppSPHelper().getBoolean("log_upload_record-7"));
        assertEquals("device:f4_log:recv:13", mApp.charger.lastReceived("device:f4_log:recv:"));
        assertEquals(mApp.charger.serial, mApp.backend.logReports.get(0).get("sn").getAsString());
        // The backend asks for the same record again on the next connection: it is not pulled again.
        long pulls = mApp.charger.received.stream().filter("device:f4_log:spp_open"::equals).count();
        mApp.backend.logUploadRequests.put(mApp.charger.serial, "record-7");
        mApp.charger.disconnect();
        ConnectedApp.fastForwardUntil(() -> mApp.backend.requests.stream()
                .filter(r -> r.endsWith("/check_append_info")).count() == 2);
        assertFalse(TestLoopers.idleMainUntil(() -> mApp.charger.received.stream()
                .filter("device:f4_log:spp_open"::equals).count() > pulls));
        assertEquals(1, mApp.backend.logReports.size());
    }

    @Test
    public void refusedUploadReportsNothingAndKeepsTheLogs() throws Exception {
        File appLog = new File(AppConfig.STORAGE_DIR_APP, "viva.log");
        appLog.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(appLog)) {
            out.write("started\n".getBytes(StandardCharsets.UTF_8));
        }
        mApp.backend.uploadsDenied = true;
        AtomicReference<LogUploadException> error = new AtomicReference<>();
        mApp.app.bindService(new Intent(mApp.app, LogUploadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((LogUploadService.LocalBinder) service).getService().registerLogUploadListener(new LogUploadListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(LogUploadException e) {
                        error.set(e);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        tapLogoFiveTimes();

        ConnectedApp.fastForwardUntil(() -> error.get() != null);
        assertTrue(error.get().getMessage(), error.get().getMessage().contains("Access Denied"));
        assertTrue(mApp.backend.logReports.isEmpty());
        assertFalse(appLog.exists());
        File temp = new File(AppConfig.getExternalCacheDir(), ".log");
        assertTrue(new File(temp, "Roav/F4/app/viva.log").exists() || new File(temp, "F4/app/viva.log").exists());
        ConnectedApp.fastForwardUntil(() -> temp.listFiles((dir, name) -> name.endsWith(".zip")).length == 0);
    }

    private void tapLogoFiveTimes() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.device_logo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The zip's entries as "name:text", joined.
     */
    private static String unzip(byte[] zip) throws IOException {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                text.append(entry.getName()).append(':').append(out.toString(StandardCharsets.UTF_8.name()));
            }
        }
        return text.toString();
    }
}
