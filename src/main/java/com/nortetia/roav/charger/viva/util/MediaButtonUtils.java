package com.nortetia.roav.charger.viva.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.component.MediaButtonReceiver;

/**
 * Builds the media-button broadcasts the app sends to its own receiver.
 */
public final class MediaButtonUtils {

    /**
     * Marks the key event as sent by the app rather than by a real headset button.
     */
    public static final String EXTRA_MEDIA_CONTROL_BY_APP = "media_control_by_app";

    @NonNull
    public static Intent createPauseIntent(@NonNull final Context context) {
        return createMediaIntent(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    @NonNull
    public static Intent createPlayIntent(@NonNull final Context context) {
        return createMediaIntent(context, KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    @NonNull
    public static Intent createNextIntent(@NonNull final Context context) {
        return createMediaIntent(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    @NonNull
    public static Intent createPreviousIntent(@NonNull final Context context) {
        return createMediaIntent(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void sendPauseMediaBroadcast(@NonNull final Context context) {
        context.sendBroadcast(createPauseIntent(context));
    }

    public static void sendPlayMediaBroadcast(@NonNull final Context context) {
        context.sendBroadcast(createPlayIntent(context));
    }

    public static void sendNextMediaBroadcast(@NonNull final Context context) {
        context.sendBroadcast(createNextIntent(context));
    }

    public static void sendPreviousMediaBroadcast(@NonNull final Context context) {
        context.sendBroadcast(createPreviousIntent(context));
    }

    /**
     * The explicit component delivers the broadcast only to MediaButtonReceiver. Only ACTION_DOWN
     * is sent, with no matching key-up.
     */
    private static Intent createMediaIntent(final Context context, final int keyCode) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(new ComponentName(context, MediaButtonReceiver.class));
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        intent.putExtra(EXTRA_MEDIA_CONTROL_BY_APP, true);
        return intent;
    }
}
