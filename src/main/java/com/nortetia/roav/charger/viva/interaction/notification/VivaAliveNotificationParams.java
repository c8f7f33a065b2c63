package com.nortetia.roav.charger.viva.interaction.notification;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Mutable static settings read by NotificationAssembler; they must be set before a notification is
 * built.
 */
public class VivaAliveNotificationParams {

    public static String channelName;//通知渠道名
    public static String packageName;//包名
    public static String channelId;//渠道ID
    /**
     * Defaults to showing on the lock screen, with low channel importance.
     */
    public static int notificationVisibility = Notification.VISIBILITY_PUBLIC;//是否在锁屏上显示
    public static int notificationImportance = NotificationManager.IMPORTANCE_LOW;
    public static String notificationTitle;//标题
    public static String notificationText;//信息
    public static int notificationIcon;//图标
    public static int notificationColor;//背景颜色
    public static int notificationId;//通知id
}
