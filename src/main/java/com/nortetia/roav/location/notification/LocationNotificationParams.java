package com.nortetia.roav.location.notification;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Global mutable settings shared by every LocationNotificationBuilder; unset strings stay null and
 * unset ints stay 0.
 */
public class LocationNotificationParams {
    public static String channelId;
    public static String channelName;
    public static String notificationTitle;
    public static String notificationText;
    public static int notificationIcon;
    public static int notificationId;
    public static int notificationColor;
    /**
     * Public visibility shows the full content on the lock screen.
     */
    public static int notificationVisibility = Notification.VISIBILITY_PUBLIC;
    /**
     * Low importance shows the notification without sound.
     */
    public static int notificationImportance = NotificationManager.IMPORTANCE_LOW;
    public static String packageName;
}
