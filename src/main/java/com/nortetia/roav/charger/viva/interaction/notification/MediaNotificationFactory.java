package com.nortetia.roav.charger.viva.interaction.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat.Builder;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.nortetia.adapt.level.PendingIntentSafe;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.LoadingActivity;
import com.nortetia.roav.charger.viva.util.MediaButtonUtils;

/**
 * Builds the media-control notification and caches the style, default icon and pending intents, so
 * repeated updates reuse the same objects.
 */
public final class MediaNotificationFactory {

    /**
     * Each action gets its own request code, so the system keeps separate PendingIntents for
     * intents that could otherwise match.
     */
    private static final int REQUEST_CODE_HOME = 0;
    private static final int REQUEST_CODE_PREVIOUS = REQUEST_CODE_HOME + 1;
    private static final int REQUEST_CODE_NEXT = REQUEST_CODE_PREVIOUS + 1;
    private static final int REQUEST_CODE_PLAY = REQUEST_CODE_NEXT + 1;
    private static final int REQUEST_CODE_PAUSE = REQUEST_CODE_PLAY + 1;

    private Context mContext;
    private Bitmap mLargeIcon;
    private MediaStyle mMediaStyle;
    private PendingIntent mHomeIntent;
    private PendingIntent mPreviousIntent;
    private PendingIntent mNextIntent;
    private PendingIntent mPlayIntent;
    private PendingIntent mPauseIntent;

    public MediaNotificationFactory(Context context) {
        mContext = context;
    }

    public Notification create(MediaNotification media, String channelId) {
        Builder builder = new Builder(mContext, channelId);

        builder.setContentTitle(media.name);
        builder.setContentText(media.artist);
        if (!TextUtils.isEmpty(media.album)) {
            builder.setSubText(media.album);
        }

        builder.setSmallIcon(R.drawable.icon_notification);
        // A null cover falls back to the shared default logo bitmap, which is decoded once and
        // reused.
        builder.setLargeIcon((media.coverImage == null) ? createLargeIcon() : media.coverImage);

        builder.setContentIntent(createHomeIntent());

        // A disabled button is still added with a null intent, so Previous, Play/Pause and Next
        // keep slots 0, 1 and 2 for the compact view.
        if (media.enablePrevious) {
            builder.addAction(R.drawable.exo_controls_previous, "Previous", createPreviousIntent());
        } else {
            builder.addAction(R.drawable.exo_controls_previous_disable, "Previous", null);
        }

        // Only one of Pause or Play is added, so the middle slot is always the toggle.
        if (media.isPlaying) {
            builder.addAction(R.drawable.exo_controls_pause, "Pause", createPauseIntent());
        } else {
            builder.addAction(R.drawable.exo_controls_play, "Play", createPlayIntent());
        }

        if (media.enableNext) {
            builder.addAction(R.drawable.exo_controls_next, "Next", createNextIntent());
        } else {
            builder.addAction(R.drawable.exo_controls_next_disable, "Next", null);
        }
        builder.setStyle(createMediaStyle());

        builder.setAutoCancel(false);
        // The notification can only be swiped away while paused.
        builder.setOngoing(media.isPlaying);
        builder.setOnlyAlertOnce(true);

        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // A fixed timestamp with setOnlyAlertOnce keeps the notification from moving or alerting
        // again on each update.
        builder.setWhen(INotificationConstants.TIMESTAMP_FIXED);
        builder.setShowWhen(false);

        return builder.build();
    }

    private MediaStyle createMediaStyle() {
        if (mMediaStyle == null) {
            mMediaStyle = new MediaStyle();
            mMediaStyle.setShowCancelButton(false);
            // These indexes match the three actions added in create(); changing the action order
            // or count breaks the compact view.
            mMediaStyle.setShowActionsInCompactView(0, 1, 2);
        }

        return mMediaStyle;
    }

    private Bitmap createLargeIcon() {
        // The bitmap is decoded again if something recycled the cached one.
        if (mLargeIcon == null || mLargeIcon.isRecycled()) {
            mLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_default);
        }
        return mLargeIcon;
    }

    private PendingIntent createHomeIntent() {
        if (mHomeIntent == null) {
            Intent intent = new Intent(mContext, LoadingActivity.class);
            // The MAIN/LAUNCHER pair makes the tap act like a launcher start.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            mHomeIntent = PendingIntentSafe.getActivity(mContext, REQUEST_CODE_HOME,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mHomeIntent;
    }

    private PendingIntent createPreviousIntent() {
        if (mPreviousIntent == null) {
            Intent intent = MediaButtonUtils.createPreviousIntent(mContext);
            mPreviousIntent = getSafeBroadcastIntent(mContext, REQUEST_CODE_PREVIOUS, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mPreviousIntent;
    }

    private PendingIntent createNextIntent() {
        if (mNextIntent == null) {
            Intent intent = MediaButtonUtils.createNextIntent(mContext);
            mNextIntent = getSafeBroadcastIntent(mContext, REQUEST_CODE_NEXT, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mNextIntent;
    }

    private PendingIntent createPlayIntent() {
        if (mPlayIntent == null) {
            Intent intent = MediaButtonUtils.createPlayIntent(mContext);
            mPlayIntent = getSafeBroadcastIntent(mContext, REQUEST_CODE_PLAY, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mPlayIntent;
    }

    private PendingIntent createPauseIntent() {
        if (mPauseIntent == null) {
            Intent intent = MediaButtonUtils.createPauseIntent(mContext);
            mPauseIntent = getSafeBroadcastIntent(mContext, REQUEST_CODE_PAUSE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mPauseIntent;
    }

    private PendingIntent getSafeBroadcastIntent(Context context, int requestCode, Intent intent, int flags) {
        // On Android 12 and later, a PendingIntent must declare its mutability. A zero flags value
        // is replaced with FLAG_UPDATE_CURRENT before bit 25 is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (flags == 0) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            flags = flags | 0x02000000; // (1<<25)
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }
}
