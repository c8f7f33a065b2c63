package com.nortetia.roav.charger.viva.interaction.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.nortetia.adapt.level.PendingIntentSafe;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.LoadingActivity;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.UiUtils;
import com.nortetia.roav.location.notification.LocationNotificationParams;

/**
 * notification factory
 */
public final class ConnectionNotificationFactory {

    private PendingIntent mContentIntent;
    private Context mContext;

    public ConnectionNotificationFactory(Context detached) {
        mContext = detached;
    }

    /**
     * create notification
     *
     * @param channelId channel id of the notify channel
     * @return see {@link NotificationCompat.Builder#build()}
     */
    public Notification create(ChargerConnectionManager connectionManager, String channelId) {
        // Disconnected is the default; connecting and disconnecting keep the generic content text.
        int notificationTitleRes = R.string.notification_device_disconnected;
        int notificationContentRes = R.string.notification_content;
        // construct title/content via connection state
        if (connectionManager.isConnected()) {
            notificationTitleRes = R.string.notification_device_connected;
            notificationContentRes = R.string.notification_device_connected_content;
        } else if (connectionManager.isConnecting()) {
            notificationTitleRes = R.string.notification_device_connecting;
        } else if (connectionManager.isDisconnecting()) {
            notificationTitleRes = R.string.notification_device_disconnecting;
        } else {
            notificationContentRes = R.string.notification_device_disconnected_content;
        }
        // Shared params get the same texts, read via UiUtils resources rather than mContext.
        VivaAliveNotificationParams.notificationTitle = UiUtils.getResources().getString(notificationTitleRes);
        VivaAliveNotificationParams.notificationText = UiUtils.getResources().getString(notificationContentRes);
        // The location service, started on connect, posts under the same id from its own params.
        LocationNotificationParams.notificationTitle = VivaAliveNotificationParams.notificationTitle;
        LocationNotificationParams.notificationText = VivaAliveNotificationParams.notificationText;
        return new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(mContext.getString(notificationTitleRes))
                .setContentText(mContext.getString(notificationContentRes))
                .setContentIntent(createContentIntent())
                .setAutoCancel(false)
                .setOngoing(!connectionManager.isDisconnected())
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                // Attribute updates to fixed time
                .setWhen(INotificationConstants.TIMESTAMP_FIXED)
                .setShowWhen(false)
                .build();
    }

    /**
     * create notification with custom text
     */
    public Notification create(ChargerConnectionManager connectionManager,
                               String channelId,
                               String text) {
        // Call text variant: content is the given text and the notification is always ongoing,
        // even when disconnected.
        int notificationTitleRes = R.string.notification_device_disconnected;
        // construct title/content via connection state
        if (connectionManager.isConnected()) {
            notificationTitleRes = R.string.notification_device_connected;
        } else if (connectionManager.isConnecting()) {
            notificationTitleRes = R.string.notification_device_connecting;
        } else if (connectionManager.isDisconnecting()) {
            notificationTitleRes = R.string.notification_device_disconnecting;
        }
        return new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(mContext.getString(notificationTitleRes))
                .setContentText(text)
                .setContentIntent(createContentIntent())
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                // Attribute updates to fixed time
                .setWhen(INotificationConstants.TIMESTAMP_FIXED)
                .setShowWhen(false)
                .build();
    }

    private PendingIntent createContentIntent() {
        // Built once and reused by every notification from this factory.
        if (null == mContentIntent) {
            Intent intent = new Intent(mContext, LoadingActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            mContentIntent = PendingIntentSafe.getActivity(mContext, 0, intent, 0);
        }
        return mContentIntent;
    }
}
