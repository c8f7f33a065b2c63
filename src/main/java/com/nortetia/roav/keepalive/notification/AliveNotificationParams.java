package com.nortetia.roav.keepalive.notification;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Static settings read by AliveNotificationBuilder; every field without a default must be assigned
 * before configNotification runs.
 */
public class AliveNotificationParams {
    public static String packageName;
    public static int notificationId;
    public static String channelId;
    public static String channelName;

    public static int notificationColor;
    public static String notificationTitle;
    public static String notificationText;
    public static int notificationIcon;



    /**
     * 可见性
     */
    public static int notificationVisibility = Notification.VISIBILITY_PUBLIC;

    /**
     * Low importance keeps the ongoing notification silent.
     */
    public static int notificationImportance = NotificationManager.IMPORTANCE_LOW;

}
