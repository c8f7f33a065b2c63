package com.nortetia.roav.charger.viva.interaction.notification;

import android.app.Notification;
import android.content.Context;

import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.audio.ClearMediaEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Turns MediaNotification events from the EventBus into the main notification for as long as it is
 * installed.
 */
public class MediaNotificationInstaller implements InteractionInstaller {

    private MediaNotification mMediaNotification;
    private MediaNotificationFactory mNotificationFactory;
    private NotificationOrganizer mNotificationOrganizer;

    public MediaNotificationInstaller(Context context) {
        mNotificationOrganizer = NotificationOrganizer.getInstance();
        mNotificationFactory = new MediaNotificationFactory(context);
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void updateNotification(MediaNotification media) {
        // Skips the rebuild when the state has not changed. Because isSame is called on the new
        // event, media must not be null.
        if (media.isSame(mMediaNotification)) {
            return;
        }

        mMediaNotification = media;

        // This channel ID must match the one NotificationOrganizer creates.
        Notification notification = mNotificationFactory.create(media,"Roav.Viva.Popup.Channel");

        mNotificationOrganizer.showMainNotification(notification, ChargerConnectionManager.getInstance().isConnected());
    }

    /**
     * Forgetting the last state means the next MediaNotification is always shown, even when it
     * equals the old one.
     */
    @Subscribe
    public void updateNotifcation(ClearMediaEvent event) {
        mMediaNotification = null;
    }
}
