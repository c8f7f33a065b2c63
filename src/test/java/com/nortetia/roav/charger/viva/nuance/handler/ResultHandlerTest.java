package com.nortetia.roav.charger.viva.nuance.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.spotify.BetaZoneActivity;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local commands: the words said on the charger's button are heard by the VoCon engine next to the
 * assistant, and the app carries out what it recognizes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {

    private final List<Object> mSaid = new CopyOnWriteArrayList<>();
    private final List<Intent> mStarted = new ArrayList<>();
    private final List<String> mBroadcasts = new ArrayList<>();
    private ConnectedApp mApp;
    private final VoiceSpeakListener mPrompts = new VoiceSpeakListener() {
        @Override
        public void onSpeakPrepare(Object data, int flag) {
        }

        @Override
        public void onSpeakStart(Object data, int flag) {
            mSaid.add(data);
        }

        @Override
        public void onSpeakStop(Object data, int flag) {
        }
    };

    /**
     * The app with the charger connected and the assistant signed in; the backend allows local
     * speech control for the charger or not. The engine the check chose is taken when the core
     * service starts again, as on the next drive.
     */
    private void connect(boolean speechControl) throws Exception {
        mApp = ConnectedApp.start().signIn();
        if (speechControl) {
            mApp.allowSpeechControl();
        }
        mApp.connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH).signInAssistant().restartCoreService();
        VoiceSpeakManager.getInstance().registerSpeakListener(mPrompts);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("vocon.words");
        VoiceSpeakManager.getInstance().unregisterSpeakListener(mPrompts);
        if (mApp != null) {
            mApp.close();
        }
    }

    /**
     * Says the words on the charger's button and waits until the charger is told the dialog is
     * over (or is in the state given).
     */
    private void say(String words) throws InterruptedException {
        say(words, "finish");
    }

    private void say(String words, String until) throws InterruptedException {
        System.setProperty("vocon.words", words);
        mApp.cloud.setWords(words);
        mSaid.clear();
        mStarted.clear();
        ShadowApplication phone = shadowOf(mApp.app);
        while (phone.getNextStartedActivity() != null) {
            // screens opened before
        }
        int broadcasts = phone.getBroadcastIntents().size();
        mApp.charger.alexaState = null;
        mApp.charger.pressVoiceButton(Charger.tone(400));
        ConnectedApp.waitFor(() -> until.equals(mApp.charger.alexaState));
        for (Intent intent; (intent = phone.getNextStartedActivity()) != null; ) {
            mStarted.add(intent);
        }
        mBroadcasts.clear();
        for (Intent intent : phone.getBroadcastIntents().subList(broadcasts, phone.getBroadcastIntents().size())) {
            mBroadcasts.add(intent.getAction());
        }
    }

    private boolean started(ComponentName component, String data) {
        return mStarted.stream().anyMatch(intent -> component != null && component.equals(intent.getComponent())
                || data != null && data.equals(intent.getDataString()));
    }

    private static String prompt(int raw) {
        return "rawresource:///" + raw;
    }

    @Test
    public void localCommandsSwitchTheSkinOpenAndStopNavigationAndAnswerMusic() throws Exception {
        connect(true);
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(mApp.app.getPackageManager()).addIntentFilterForActivity(maps, launcher);

        say("night mode");
        assertTrue(AppConfig.getNightSkinMode(mApp.app));
        assertEquals(prompt(R.raw.others_night_mode_is_enable_now), mSaid.get(0));

        say("open Google Maps");
        assertTrue(started(maps, null));
        assertEquals(prompt(R.raw.navigation_opening_google_maps), mSaid.get(0));

        say("stop");
        assertTrue(started(null, "google.maps:?act=9"));
        assertTrue(mBroadcasts.contains("Eliran_Close_Intent"));

        say("day mode");
        assertFalse(AppConfig.getNightSkinMode(mApp.app));
        assertEquals(prompt(R.raw.others_day_mode_is_enable_now), mSaid.get(0));

        // With the Spotify beta joined, music is Spotify's, and the phone has no Spotify app.
        Robolectric.buildActivity(BetaZoneActivity.class).setup().get().findViewById(R.id.btn_spotify_accept).performClick();
        say("play some music");
        assertEquals(prompt(R.raw.spotify_sorry_i_cant_play_spotify_without_the_spotify_app), mSaid.get(0));
        assertEquals(0, mApp.cloud.events().stream().filter(event -> event.name.equals("SpeechStarted")).count());
    }

    /**
     * Media next / pause are Spotify's, heard locally only while Spotify plays under the app's
     * control. With the beta joined but no Spotify app on the phone, the local engine leaves them
     * to the assistant: no media key, no local prompt.
     */
    @Test
    public void mediaCommandsWithoutTheSpotifyAppGoToTheAssistant() throws Exception {
        connect(true);
        Robolectric.buildActivity(BetaZoneActivity.class).setup().get().findViewById(R.id.btn_spotify_accept).performClick();

        say("next");
        assertTrue(mSaid.isEmpty());
        assertEquals(1, events("Recognize"));
        assertEquals(1, events("SpeechStarted"));

        say("pause");
        assertTrue(mSaid.isEmpty());
        assertEquals(2, events("Recognize"));
        assertFalse(mBroadcasts.contains(Intent.ACTION_MEDIA_BUTTON));
    }

    private long events(String name) {
        return mApp.cloud.events().stream().filter(event -> event.name.equals(name)).count();
    }

    @Test
    public void withoutSpeechControlTheAssistantAnswers() throws Exception {
        connect(false);

        say("night mode", "speaking");

        assertEquals(0, RecognizeManager.getInstance().lastRecognizeEngine());
        assertFalse(AppConfig.getNightSkinMode(mApp.app));
        assertTrue(mApp.cloud.events().stream().anyMatch(event -> event.name.equals("Recognize")));
    }
}
