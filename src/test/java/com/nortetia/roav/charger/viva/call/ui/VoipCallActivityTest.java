package com.nortetia.roav.charger.viva.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.avs.comms.SipUserAgentState;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls between assistants: the cloud's calling directives move the calling library's SIP agent,
 * the app opens the call screen and tells the charger, and the screen and the charger's buttons
 * control the call.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallActivityTest {

    private ConnectedApp mApp;
    private final AVSManager mAvs = AVSManager.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH).signInAssistant();
        ConnectedApp.waitFor(() -> mAvs.getCommsConnectionState() == CommsConnectionState.CONNECTED);
        while (shadowOf(mApp.app).getNextStartedActivity() != null) {
            // screens opened by the setup
        }
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    /**
     * Waits for the app to open the call screen (again) and returns the intent it opened it with.
     */
    private Intent callScreen() throws InterruptedException {
        Intent[] intent = new Intent[1];
        ConnectedApp.waitFor(() -> {
            for (Intent next; (next = shadowOf(mApp.app).getNextStartedActivity()) != null; ) {
                if (VoipCallActivity.class.getName().equals(next.getComponent().getClassName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    private void ring(String caller) throws Exception {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("state", "INBOUND_RINGING");
        payload.put("displayName", caller);
        mApp.cloud.push("SipClient", "Invite", payload);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawableTop(TextView view) {
        return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void anIncomingCallIsAnsweredMutedMovedToTheCarAndEnded() throws Exception {
        ring("Mom");
        ActivityController<VoipCallActivity> controller = Robolectric.buildActivity(VoipCallActivity.class, callScreen()).setup();
        VoipCallActivity screen = controller.get();
        assertEquals("Mom", ((TextView) screen.findViewById(R.id.call_contact_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_answer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_decline).getVisibility());
        ConnectedApp.waitFor(() -> "ring".equals(mApp.charger.phone));

        click(screen.findViewById(R.id.call_answer));
        assertEquals(SipUserAgentState.ACTIVE, mAvs.getSipUserAgentState());
        controller.newIntent(callScreen());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_end).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.call_answer).getVisibility());
        ConnectedApp.waitFor(() -> "on".equals(mApp.charger.phone));

        // No car audio is connected, so the call starts on the phone's speaker.
        AudioManager audio = (AudioManager) mApp.app.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        click(screen.findViewById(R.id.call_mute));
        assertEquals(R.drawable.unmute, drawableTop(screen.findViewById(R.id.call_mute)));
        click(screen.findViewById(R.id.call_speaker));
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.car_speaker, drawableTop(screen.findViewById(R.id.call_speaker)));

        click(screen.findViewById(R.id.call_end));
        assertEquals(SipUserAgentState.IDLE, mAvs.getSipUserAgentState());
        assertTrue(screen.isFinishing());
        ConnectedApp.waitFor(() -> "off".equals(mApp.charger.phone));
    }

    @Test
    public void aCallAskedForOnTheChargerEndsByItsButtonAndAnIncomingOneIsDeclined() throws Exception {
        mApp.cloud.setWords("call Mom");
        mApp.charger.pressVoiceButton(Charger.tone(400));
        VoipCallActivity screen = Robolectric.buildActivity(VoipCallActivity.class, callScreen()).setup().get();
        assertEquals(SipUserAgentState.OUTBOUND_LOCAL_RINGING, mAvs.getSipUserAgentState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_end).getVisibility());
        ConnectedApp.waitFor(() -> "dial".equals(mApp.charger.phone));

        mApp.charger.send("device:phone:hang");
        // The screen closes when the call starts ending; the calling part is idle once it has ended.
        ConnectedApp.waitFor(screen::isFinishing);
        ConnectedApp.waitFor(() -> mAvs.getSipUserAgentState() == SipUserAgentState.IDLE
                && "off".equals(mApp.charger.phone));

        ring("Dad");
        screen = Robolectric.buildActivity(VoipCallActivity.class, callScreen()).setup().get();
        click(screen.findViewById(R.id.call_decline));
        assertEquals(SipUserAgentState.IDLE, mAvs.getSipUserAgentState());
        assertTrue(screen.isFinishing());
        ConnectedApp.waitFor(() -> "off".equals(mApp.charger.phone));
    }
}
