package com.nortetia.roav.charger.viva.interaction.notification;

/**
 * notification constant
 */
public interface INotificationConstants {
    /**
     * the fixed timestamp
     */
    long TIMESTAMP_FIXED = System.currentTimeMillis();
    /**
     * notification popup related
     * notify channel id of popup
     */
    String POPUP_CHANNEL_ID = "Roav.Viva.Popup.Channel";
    /**
     * notify channel name of popup
     */
    String POPUP_CHANNEL_NAME = "Roav Viva Notifications";
    /**
     * notification id
     */
    int POPUP_NOTIFICATION_ID = 0xC9;

    /**
     * keep app alive related
     * notify channel id of keep alive
     */
    String ALIVE_CHANNEL_ID = "Roav.Viva.Keep.Alive.Channel";
    /**
     * notify channel name of keep alive
     */
    String ALIVE_CHANNEL_NAME = "Roav service";
    /**
     * notification id
     */
    int ALIVE_NOTIFICATION_ID = 0xC9;
}
