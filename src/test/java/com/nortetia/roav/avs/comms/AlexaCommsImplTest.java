package com.nortetia.roav.avs.comms;

import static com.nortetia.roav.avs.AVSTestSupport.awaitEvent;
import static com.nortetia.roav.avs.AVSTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.AVSTestSupport;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.channel.ChannelState;
import com.nortetia.roav.avs.channel.OnChannelStateChangedListener;
import com.nortetia.roav.stubs.avs.AvsCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlexaCommsImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AVSManager avs = AVSManager.getInstance();
    private AvsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        cloud = AVSTestSupport.startCloud(app);
        AVSTestSupport.init(app);
        avs.updateCommsProfile(new CommsProfile("1020180706", "<AMAZON_DEVICE_TYPE_ID_1>",
                app.getCacheDir() + "/certs"));
    }

    @After
    public void tearDown() throws Exception {
        AVSTestSupport.shutdown(cloud);
    }

    @Test
    public void callingDirectivesAndCallControlsMoveTheSipAgent() throws Exception {
        ChannelState[] communications = {ChannelState.IDLE};
        OnChannelStateChangedListener channels = (channel, oldState, newState) -> {
            if (channel == Channel.COMMUNICATIONS) {
                communications[0] = newState;
            }
        };
        avs.registerChannelStateChangedListener(channels);
        AVSTestSupport.login(cloud);
        waitUntil(() -> avs.getCommsConnectionState() == CommsConnectionState.CONNECTED);

        cloud.pushAnswer("call Mom");
        waitUntil(() -> avs.getSipUserAgentState() == SipUserAgentState.OUTBOUND_LOCAL_RINGING);
        waitUntil(() -> communications[0] == ChannelState.ACTIVE);
        avs.stopCall();
        assertEquals(SipUserAgentState.IDLE, avs.getSipUserAgentState());

        cloud.push("SipClient", "Invite", Collections.singletonMap("state", "INBOUND_RINGING"));
        waitUntil(() -> avs.getSipUserAgentState() == SipUserAgentState.INBOUND_RINGING);
        avs.acceptCall();
        assertEquals(SipUserAgentState.ACTIVE, avs.getSipUserAgentState());
        assertTrue(awaitEvent(cloud, "SipUserAgentStateChanged").payload.has("state"));
        avs.unregisterChannelStateChangedListener(channels);
    }
}
