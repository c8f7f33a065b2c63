package com.nortetia.roav.charger.viva.nuance.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.spotify.BetaZoneActivity;
import com.nortetia.roav.charger.viva.spotify.SpotifyManager;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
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
        // Kept by the app's singletons: Spotify played under the app's control.
        SpotifyManager.getInstance().saveIsNeedResumeSpotify(false);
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
        // The app rejects a press while it is still busy with the last words (the assistant's
        // engine may outlast the local answer); the driver then presses again a moment later.
        for (int press = 0; press < 10; press++) {
            mApp.charger.alexaState = null;
            ConnectedApp.waitFor(() -> !RecognizeManager.getInstance().isAnyRecognizing());
            mApp.charger.pressVoiceButton(Charger.tone(400));
            ConnectedApp.waitFor(() -> until.equals(mApp.charger.alexaState) || "reject".equals(mApp.charger.alexaState));
            if (until.equals(mApp.charger.alexaState)) {
                break;
            }
            ConnectedApp.runMainLooper(() -> false, 500, 1);
        }
        assertEquals(until, mApp.charger.alexaState);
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
        ConnectedApp.waitFor(() -> events("SpeechStarted") == 1);

        say("pause");
        assertTrue(mSaid.isEmpty());
        assertEquals(2, events("Recognize"));
        assertFalse(mBroadcasts.contains(Intent.ACTION_MEDIA_BUTTON));
    }

    /**
     * With the beta joined and Spotify playing on the phone, the app binds Spotify's media browser
     * service, and next / previous / pause heard locally reach Spotify's session.
     */
    @Test
    @Config(shadows = ResultHandlerTest.ShadowLinkedController.class)
    public void mediaCommandsControlTheSpotifyApp() throws Exception {
        connect(true);
        PackageInfo spotifyApp = new PackageInfo();
        spotifyApp.packageName = "com.spotify.music";
        shadowOf(mApp.app.getPackageManager()).installPackage(spotifyApp);
        FakeSpotify spotify = Robolectric.buildService(FakeSpotify.class).create().get();
        shadowOf(mApp.app).setComponentNameAndServiceForBindService(new ComponentName("com.spotify.music",
                "com.spotify.mobile.android.spotlets.androidauto.SpotifyMediaBrowserService"),
                spotify.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        shadowOf(mApp.app.getSystemService(AudioManager.class)).setIsMusicActive(true);

        Robolectric.buildActivity(BetaZoneActivity.class).setup().get().findViewById(R.id.btn_spotify_accept).performClick();
        ConnectedApp.waitFor(() -> SpotifyManager.getInstance().getSpotifyState() == SpotifyManager.STATE_PLAYING);
        // Spotify reports its state as it plays on: the app learns the actions it allows (it keeps
        // none of the state it read on connecting).
        spotify.session.setPlaybackState(FakeSpotify.playing(1000));
        shadowOf(Looper.getMainLooper()).idle();

        say("next");
        say("previous");
        say("pause");
        assertEquals(Arrays.asList("next", "previous", "pause"), spotify.received);
    }

    /**
     * The Spotify app's media browser service: one session, playing a track, that records the
     * transport controls it receives.
     */
    public static class FakeSpotify extends MediaBrowserServiceCompat {
        final List<String> received = new CopyOnWriteArrayList<>();
        MediaSessionCompat session;

        static PlaybackStateCompat playing(long position) {
            return new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, position, 1f)
                    .setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS).build();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            session = new MediaSessionCompat(this, "spotify");
            session.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onSkipToNext() {
                    received.add("next");
                }

                @Override
                public void onSkipToPrevious() {
                    received.add("previous");
                }

                @Override
                public void onPause() {
                    received.add("pause");
                }
            });
            MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song 2")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Blur").build();
            session.setMetadata(track);
            session.setPlaybackState(playing(0));
            session.setActive(true);
            setSessionToken(link(session, track));
        }

        /**
         * The phone's media session service, which Robolectric leaves out (a controller's calls go
         * nowhere): a controller of the token returned passes next / previous / pause on to the
         * session and reads its track.
         */
        private static MediaSessionCompat.Token link(MediaSessionCompat session, MediaMetadataCompat track) {
            try {
                ISessionCallback toSession = (ISessionCallback) ConnectedApp.field(MediaSession.class, "mCbStub")
                        .get(session.getMediaSession());
                ISessionController controller = (ISessionController) Proxy.newProxyInstance(
                        ISessionController.class.getClassLoader(), new Class<?>[]{ISessionController.class},
                        (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "next":
                                    toSession.onNext((String) args[0], Process.myPid(), Process.myUid());
                                    return null;
                                case "previous":
                                    toSession.onPrevious((String) args[0], Process.myPid(), Process.myUid());
                                    return null;
                                case "pause":
                                    toSession.onPause((String) args[0], Process.myPid(), Process.myUid());
                                    return null;
                                case "getMetadata":
                                    return track.getMediaMetadata();
                                default:
                                    return method.getDeclaringClass() == Object.class ? method.invoke(toSession, args) : null;
                            }
                        });
                return MediaSessionCompat.Token.fromToken(new MediaSession.Token(Process.myUid(), controller),
                        session.getSessionToken().getExtraBinder());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
            return new BrowserRoot("root", null);
        }

        @Override
        public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
            result.sendResult(new ArrayList<>());
        }
    }

    /**
     * Robolectric's controller answers its track from what a test set on it: this one asks the
     * session (through the token's link above).
     */
    @Implements(MediaController.class)
    public static class ShadowLinkedController extends ShadowMediaController {
        @RealObject
        private MediaController mController;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return reflector(Direct.class, mController).getMetadata();
        }

        @ForType(MediaController.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            MediaMetadata getMetadata();
        }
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
