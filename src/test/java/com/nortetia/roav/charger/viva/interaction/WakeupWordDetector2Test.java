package com.nortetia.roav.charger.viva.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.kitt.snowboy.SnowboyDetect;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.interaction.event.AlexaInTTSEvent;
import com.nortetia.roav.stubs.charger.Charger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wake word in the assistant's own speech: the phone's hot-word detector hears it in the answer
 * before it plays, so the charger's wake on it (the car's speakers said the word) is turned down
 * and the answer plays on.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupWordDetector2Test {

    private ConnectedApp mApp;
    private final List<String> mHeard = new CopyOnWriteArrayList<>();
    private volatile long mPlayed;
    private final AVSPlayerCallback mPlayer = new AVSPlayerCallback() {
        @Override
        public void onPlay(String url, long duration, long position, int bufferingPercent, Object tag) {
            mPlayed = position;
        }
    };

    @Subscribe
    public void heard(AlexaInTTSEvent event) {
        mHeard.add(event.url);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(SnowboyDetect.HOTWORD_MS);
        EventBus.getDefault().unregister(this);
        AVSManager.getInstance().unregisterSpeechPlayerListener(mPlayer);
        if (mApp != null) {
            mApp.close();
        }
    }

    /**
     * The answer says the wake word in its first 100 ms; once it has played that far the charger
     * wakes (with a wake word, {@code alexa:send:N}) and is told {@code alexa:reject}: no second
     * request goes up and the answer is finished.
     */
    @Test
    public void theWakeWordInTheAnswerWakesNothing() throws Exception {
        System.setProperty(SnowboyDetect.HOTWORD_MS, "100");
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH).signInAssistant();
        EventBus.getDefault().register(this);
        AVSManager.getInstance().registerSpeechPlayerListener(mPlayer);
        mApp.cloud.setWords("what is your name");
        mApp.charger.pressVoiceButton(Charger.tone(800));
        ConnectedApp.waitFor(() -> !mHeard.isEmpty() && mPlayed >= 100);

        mApp.charger.received.clear();
        mApp.charger.send("alexa:send:12");
        ConnectedApp.waitFor(() -> count("SpeechFinished") == 1 && "finish".equals(mApp.charger.alexaState));
        assertTrue(mApp.charger.received.contains("alexa:reject"));
        assertFalse(mApp.charger.received.contains("alexa:listening"));
        assertEquals(1, count("Recognize"));
    }

    private long count(String event) {
        return mApp.cloud.events().stream().filter(e -> e.name.equals(event)).count();
    }
}
