package com.nortetia.roav.charger.viva.log.devicelog;

import static org.junit.Assert.assertEquals;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The charger's log pulled over the log channel: a hand-over shorter than the length the charger
 * announced is dropped and pulled again, so the device log file holds the log once.
 */
@RunWith(RobolectricTestRunner.class)
public class PullLogInstallerTest {

    private ConnectedApp mApp;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_AUX);
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void aShortHandOverIsPulledAgain() throws Exception {
        mApp.charger.appendLog("err:1,900,60");
        mApp.charger.logBytesLost = 4;
        EventBus.getDefault().post(new StartPullLogEvent());

        ConnectedApp.fastForwardUntil(() -> mApp.charger.lastReceived("device:f4_log:recv:") != null);
        assertEquals(2, mApp.charger.received.stream().filter("device:f4_log:req"::equals).count());
        assertEquals("device:f4_log:recv:13", mApp.charger.lastReceived("device:f4_log:recv:"));
        File[] logs = new File(AppConfig.STORAGE_DIR_DEVICE).listFiles((dir, name) -> name.endsWith("_device.log"));
        assertEquals(1, logs.length);
        assertEquals("err:1,900,60\n", new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
    }
}
