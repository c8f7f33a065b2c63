package com.nortetia.roav.snowboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ai.kitt.snowboy.SnowboyDetect;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotwordDetecterTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private HotwordDetecter detecter;

    @After
    public void tearDown() {
        System.clearProperty(SnowboyDetect.HOTWORD_MS);
    }

    /** The engine stand-in hears the word 500 ms into one second of 24 kHz speech. */
    @Test
    public void reportsTheTimeOfTheHotword() throws Exception {
        System.setProperty(SnowboyDetect.HOTWORD_MS, "500");
        new HotwordDetecter(RuntimeEnvironment.getApplication(), new HotwordDetecter.InitListener() {
            @Override
            public void onInitSuccess(HotwordDetecter hotwordDetecter) {
                detecter = hotwordDetecter;
            }

            @Override
            public void onInitFail(Exception e) {
                events.add("init failed: " + e);
            }
        });
        for (int i = 0; i < 100 && detecter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(events.toString(), detecter);

        detecter.setSampleRate(24000);
        detecter.detect(new ByteArrayInputStream(new byte[48000]), new HotwordDetecter.DetectCallback() {
            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onFound(long time) {
                events.add("found " + time);
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        });
        for (int i = 0; i < 100 && !events.contains("finished"); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("started", "found 500", "finished"), events);
    }
}
