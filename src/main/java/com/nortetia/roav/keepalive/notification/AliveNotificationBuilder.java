package com.nortetia.roav.keepalive.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.nortetia.adapt.level.PendingIntentSafe;

/**
 * Posts the keep-alive notification on its channel and returns it so a caller can also hand it to
 * a foreground service.
 */
public class AliveNotificationBuilder {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification configNotification(Context context) {

        String pkg = AliveNotificationParams.packageName;
        PendingIntent intent;
        // The launch intent for the configured package opens the app when the notification is
        // tapped; packageName must be set before this runs.
        intent = PendingIntentSafe.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(pkg), 0);

        Notification notification = new Notification.Builder(context, AliveNotificationParams.channelId)
                //系统版本高于android 5.0 以上才可以设置
                .setVisibility(AliveNotificationParams.notificationVisibility)
                //设置该通知不能被取消
                .setOngoing(true)
                //设置通知的触发Intent
                .setContentIntent(intent)
                //设置通知的标题
                .setContentTitle(AliveNotificationParams.notificationTitle)
                //设置通知内容
                .setContentText(AliveNotificationParams.notificationText)
                //设置状态栏内的小图标
                .setSmallIcon(AliveNotificationParams.notificationIcon)
                .setColor(context.getResources().getColor(AliveNotificationParams.notificationColor))
                .build();
        // The channel is created after the notification is built but before notify, so the channel
        // id exists when the notification is posted.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(AliveNotificationParams.channelId, AliveNotificationParams.channelName, AliveNotificationParams.notificationImportance);
        // Creating a channel that already exists only updates its name; importance set on a later
        // call does not lower what the user sees.
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(AliveNotificationParams.notificationId, notification);
        return notification;
    }

}
