package com.nortetia.roav.charger.viva.nuance.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.nortetia.roav.charger.viva.component.DummyActivity;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.util.SystemUtil;

import java.util.List;

/**
 * Carries out the local voice commands on other apps: open Spotify, Pandora, Google Maps or Waze
 * (with the spoken "opening ..." prompt), start their playback, stop navigation.
 */
public final class OrderUtil {

    private static final String TAG = "OrderUtil";
    private static final String PACKAGE_SPOTIFY = "com.spotify.music";
    private static final String PACKAGE_PANDORA = "com.pandora.android";
    private static final String PACKAGE_GOOGLE_MAPS = "com.google.android.apps.maps";
    private static final String PACKAGE_WAZE = "com.waze";

    private OrderUtil() {
    }

    /**
     * True while a service of the Spotify app runs, so its media browser can be bound.
     */
    public static boolean isHasSpotifyEssentialService(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (PACKAGE_SPOTIFY.equals(service.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void openSpotify(Context context) {
        launchApp(context, PACKAGE_SPOTIFY);
    }

    /**
     * Shows the app's own empty activity for a moment: with an activity in front the app may bind
     * Spotify's media browser service again.
     */
    public static void startSpotifyEmptyActivity(Context context) {
        Intent intent = new Intent(context, DummyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static void playSpotifyMusic(Context context) {
        sendPlayButton(context, PACKAGE_SPOTIFY);
    }

    /**
     * Ends the navigation of Google Maps and of Waze.
     */
    public static void stopNavigation(Context context) {
        try {
            Intent googleMapsStop = new Intent(Intent.ACTION_VIEW, Uri.parse("google.maps:?act=9"));
            googleMapsStop.setPackage(PACKAGE_GOOGLE_MAPS);
            googleMapsStop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(googleMapsStop);
        } catch (Exception e) {
            AppLog.wtf(e);
        }
        context.sendBroadcast(new Intent("Eliran_Close_Intent"));
    }

    /**
     * Playback starts when the "opening Pandora" prompt ends.
     */
    public static void openPandora(Context context) {
        if (launchApp(context, PACKAGE_PANDORA)) {
            SystemUtil.speakOpenText(context, "pandola_music");
        }
    }

    public static void playPandoraMusic(Context context) {
        sendPlayButton(context, PACKAGE_PANDORA);
    }

    public static void openGoogleMaps(Context context) {
        if (launchApp(context, PACKAGE_GOOGLE_MAPS)) {
            SystemUtil.speakOpenText(context, "google_map");
        }
    }

    public static void openWaze(Context context) {
        if (launchApp(context, PACKAGE_WAZE)) {
            SystemUtil.speakOpenText(context, "waze");
        }
    }

    public static boolean isMusicActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isMusicActive();
    }

    /**
     * False when the app is not installed.
     */
    private static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            AppLog.w(TAG, packageName + " is not installed");
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * A press and release of the play key, sent to the app only.
     */
    private static void sendPlayButton(Context context, String packageName) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, KeyEvent.KEYCODE_MEDIA_PLAY, 0));
            context.sendBroadcast(intent);
        }
    }
}
