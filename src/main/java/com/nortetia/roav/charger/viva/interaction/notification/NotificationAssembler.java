package com.nortetia.roav.charger.viva.interaction.notification;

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
 * Builds an ongoing notification from VivaAliveNotificationParams and posts it straight away. The
 * static params must be filled in before build runs.
 */
public class NotificationAssembler {

    //组合通知，设置自定义图标，前后台通知
    private String TAG = "NotificationAssembler";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification build(Context context){
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        // Request code 0 with flags 0; a tap opens the app's launch activity.
        PendingIntent pendingIntent = PendingIntentSafe.getActivity(context, 0, notificationIntent, 0);

        Notification notification = new Notification.Builder(context,
                VivaAliveNotificationParams.channelId)
                .setVisibility(VivaAliveNotificationParams.notificationVisibility)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(VivaAliveNotificationParams.notificationTitle)
                .setContentText(VivaAliveNotificationParams.notificationText)
                .setSmallIcon(VivaAliveNotificationParams.notificationIcon)
                .build();

        // Posting creates or refreshes the channel first, so the notification is shown even if no
        // caller posts it.
        notificationManagerNotify(notification,context);
        return notification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void notificationManagerNotify(Notification notification,Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates its name, so this can run on every
        // build.
        NotificationChannel mChannel = new NotificationChannel(VivaAliveNotificationParams.channelId,
                VivaAliveNotificationParams.channelName,
                VivaAliveNotificationParams.notificationImportance);
        manager.createNotificationChannel(mChannel);
        manager.notify(VivaAliveNotificationParams.notificationId,notification);
    }

}
