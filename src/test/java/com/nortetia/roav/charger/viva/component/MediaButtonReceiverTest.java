package com.nortetia.roav.charger.viva.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nortetia.roav.avs.AVSTestSupport;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.PlaybackState;
import com.nortetia.roav.avs.data.PlayerActivity;
import com.nortetia.roav.charger.viva.util.MediaButtonUtils;
import com.nortetia.roav.stubs.avs.AvsCloudServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The receiver alone against the cloud stand-in, so the plain application runs (the app's own start
 * would set the assistant up as well).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaButtonReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AvsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AVSTestSupport.startCloud(app);
        AVSTestSupport.initAndLogin(app, cloud);
        MediaButtonReceiver.resetCommandState();
    }

    @After
    public void tearDown() throws Exception {
        AVSTestSupport.shutdown(cloud);
    }

    private List<String> playbackCommands() {
        return cloud.events().stream().filter(event -> event.namespace.equals("PlaybackController"))
                .map(event -> event.name).collect(Collectors.toList());
    }

    @Test
    public void buttonsBecomePlaybackCommandsOncePerTrack() throws Exception {
        AVSContext.setPlaybackState(new PlaybackState("track-1", 0, PlayerActivity.IDLE));
        MediaButtonUtils.sendNextMediaBroadcast(app);
        AVSTestSupport.idle(100);

        AVSContext.setPlaybackState(new PlaybackState("track-1", 0, PlayerActivity.PAUSED));
        MediaButtonUtils.sendPlayMediaBroadcast(app);
        MediaButtonUtils.sendPlayMediaBroadcast(app);
        AVSTestSupport.awaitEvent(cloud, "PlayCommandIssued");

        MediaButtonReceiver.resetCommandState();
        MediaButtonUtils.sendNextMediaBroadcast(app);
        AVSTestSupport.awaitEvent(cloud, "NextCommandIssued");
        assertEquals("[PlayCommandIssued, NextCommandIssued]", playbackCommands().toString());
    }
}
