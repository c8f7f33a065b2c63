package com.nortetia.roav.location.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.nortetia.adapt.level.PendingIntentSafe;

/**
 * Builds the ongoing location notification from the static values in LocationNotificationParams,
 * which must all be set before this is called.
 */
public class LocationNotificationBuilder {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification configNotification(Context context) {
        String packageName = LocationNotificationParams.packageName;
        // Returns null when the package has no launcher activity, leaving the notification with no
        // usable tap target.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        PendingIntent contentIntent = PendingIntentSafe.getActivity(context, 0, launchIntent, 0);
        Notification nf = new Notification.Builder(context, LocationNotificationParams.channelId)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setContentTitle(LocationNotificationParams.notificationTitle)
                .setContentText(LocationNotificationParams.notificationText)
                .setSmallIcon(LocationNotificationParams.notificationIcon)
                .setVisibility(LocationNotificationParams.notificationVisibility)
                .setColor(context.getResources().getColor(LocationNotificationParams.notificationColor))
                .build();
        // The channel is created after the notification is built but before notify, because on API
        // 26 and above posting to a channel that does not exist shows nothing.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not change its importance, so later
        // edits to notificationImportance have no effect on devices that already have it.
        NotificationChannel notificationChannel = new NotificationChannel(LocationNotificationParams.channelId, LocationNotificationParams.channelName, LocationNotificationParams.notificationImportance);
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(LocationNotificationParams.notificationId, nf);
        return nf;
    }
}
