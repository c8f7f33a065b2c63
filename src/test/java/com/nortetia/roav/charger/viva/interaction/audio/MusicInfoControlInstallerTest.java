package com.nortetia.roav.charger.viva.interaction.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.component.MediaButtonReceiver;
import com.nortetia.roav.charger.viva.component.VivaCoreService;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.stubs.charger.Charger;
import com.nortetia.roav.stubs.host.ShadowServiceHost;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Music the assistant plays on a question from the charger's button: the player plays the stream,
 * the media notification names the track, it and the media session follow the player, and the
 * charger's media buttons (delivered to the app's media button receiver, as the phone delivers
 * them) go to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicInfoControlInstallerTest {

    private ConnectedApp mApp;

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void musicPlaysItsNotificationFollowsAndTheMediaButtonsControlIt() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH).signInAssistant();
        mApp.cloud.setWords("play some jazz");
        mApp.charger.pressVoiceButton(Charger.tone(800));
        ConnectedApp.waitFor(() -> count("PlaybackStarted") == 1 && playing("some jazz", "Pause")
                && sessionShows(PlaybackStateCompat.STATE_PLAYING));

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        ConnectedApp.waitFor(() -> count("NextCommandIssued") == 1);

        // The 2 s stream plays to its end; the notification shows it stopped.
        ConnectedApp.waitFor(() -> count("PlaybackFinished") == 1 && playing("some jazz", "Play")
                && sessionShows(PlaybackStateCompat.STATE_PAUSED));
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        ConnectedApp.waitFor(() -> count("PlayCommandIssued") == 1);
    }

    /**
     * The main notification names the track and offers the play/pause action given.
     */
    private boolean playing(String title, String playPause) {
        NotificationManager manager = (NotificationManager) mApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(201);
        if (notification == null || !title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
            return false;
        }
        return notification.actions != null && notification.actions.length == 3
                && playPause.equals(notification.actions[1].title.toString());
    }

    /**
     * The media session of the running core service shows the given state, as a controller (a
     * car's Bluetooth, another app) reads it.
     */
    private boolean sessionShows(int state) {
        try {
            Map<?, ServiceController<?>> services = (Map<?, ServiceController<?>>) ConnectedApp.field(ShadowServiceHost.class, "sServices").get(null);
            for (ServiceController<?> service : services.values()) {
                if (service.get() instanceof VivaCoreService) {
                    for (Object installer : (List<?>) ConnectedApp.field(VivaCoreService.class, "mInteractionInstallers").get(service.get())) {
                        if (installer instanceof MediaSessionControlInstaller) {
                            MediaSessionCompat session = (MediaSessionCompat) ConnectedApp.field(MediaSessionControlInstaller.class, "mMediaSessionCompat").get(installer);
                            PlaybackStateCompat playback = session.getController().getPlaybackState();
                            return session.isActive() && playback != null && playback.getState() == state;
                        }
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void pressMediaButton(int keyCode) {
        mApp.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(mApp.app, MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    private long count(String event) {
        return mApp.cloud.events().stream().filter(e -> e.name.equals(event)).count();
    }
}
