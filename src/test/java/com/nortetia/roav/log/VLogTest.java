package com.nortetia.roav.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesHeadersThenReleaseLevelsToTheFile() throws Exception {
        File file = new File(folder.getRoot(), "log/2024-01-05 13-40-00.log");
        VLog.FileConfig fileConfig = new VLog.FileConfig(file);
        fileConfig.headers = new String[]{"version: 1.0", "system: test"};
        fileConfig.levelsToFile = VLog.FileConfig.LEVELS_AS_RELEASE;
        VLog log = VLog.get(new VLog.Builder().tag("AVS").enable(true)
                .consoleConfig(new VLog.ConsoleConfig(true)).fileConfig(fileConfig).build());

        log.v("verbose");
        log.d("debug");
        log.i("info");
        log.e("BT", "error");
        log.wtf(new IllegalStateException("boom"));
        log.close();

        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals("version: 1.0", lines.get(0));
        assertEquals("system: test", lines.get(1));
        assertTrue(lines.get(2).endsWith(" I/AVS: info"));
        assertTrue(lines.get(3).endsWith(" E/BT: error"));
        assertTrue(lines.get(4).endsWith(" F/AVS: java.lang.IllegalStateException: boom"));
        String all = String.join("\n", lines);
        assertFalse(all.contains("verbose"));
        assertFalse(all.contains("debug"));
    }

    @Test
    public void disabledOrFilelessConfigWritesNoFile() throws Exception {
        File file = new File(folder.getRoot(), "off.log");
        VLog off = VLog.get(new VLog.Builder().tag("T").enable(false)
                .fileConfig(new VLog.FileConfig(file)).build());
        off.i("dropped");
        off.close();
        VLog noFile = VLog.get(new VLog.Builder().tag("T").enable(true)
                .fileConfig(new VLog.FileConfig(null)).build());
        noFile.i("console only");
        noFile.close();
        assertFalse(file.exists());
    }
}
