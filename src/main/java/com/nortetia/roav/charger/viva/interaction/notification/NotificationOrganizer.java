package com.nortetia.roav.charger.viva.interaction.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Process-wide singleton that shows the main notification through whichever Service is attached.
 */
public final class NotificationOrganizer {

    private String TAG = "NotificationOrganizer";

    private Service mService;
    private NotificationManager mSystemManager;
    private NotificationManager notificationManager;

    private NotificationOrganizer() {
    }

    public static NotificationOrganizer getInstance() {
        return Holder.INSTANCE;
    }

    public void attachService(Service service) {
        // Any earlier service leaves the foreground before it is replaced. This happens before the
        // null check, so a null argument still stops the old service.
        if (mService != null) {
            mService.stopForeground(true);
        }

        if (service == null) {
            throw new IllegalArgumentException("Service can not be null.");
        }

        mService = service;
    }

    public void detachService() {
        if (mService != null) {
            mService.stopForeground(true);
        }
        mService = null;
        notificationManager = null;
    }

    public void showMainNotification(@NonNull Notification notification, boolean consumable) {
        // With no service attached, every update is dropped silently.
        if (mService == null) {
            return;
        }

        createNotificationIfNecessary();

        // While connected, the service runs in the foreground with ID 201. Otherwise foreground is
        // dropped and the same ID is posted as a normal notification, so the entry stays in place.
        if (consumable) {
            mService.startForeground(201, notification);
        } else {
            mService.stopForeground(true);
            mSystemManager.notify(201, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Importance LOW is fixed when the channel is first created and is not changed on later
        // runs.
        if (mSystemManager.getNotificationChannel("Roav.Viva.Popup.Channel") == null) {
            NotificationChannel channel = new NotificationChannel("Roav.Viva.Popup.Channel",
                    "Roav Viva Notifications", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Roav Viva Notifications");
            mSystemManager.createNotificationChannel(channel);
        }
    }

    /**
     * The manager is looked up once, and the channel is created only together with that first
     * lookup.
     */
    private void createNotificationIfNecessary() {
        if (mSystemManager == null) {
            mSystemManager = (NotificationManager) mService.getSystemService(Service.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
        }
    }

    private static final class Holder {
        private static final NotificationOrganizer INSTANCE = new NotificationOrganizer();
    }
}
