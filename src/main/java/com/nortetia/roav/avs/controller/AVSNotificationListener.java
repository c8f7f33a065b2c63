package com.nortetia.roav.avs.controller;

import com.nortetia.roav.avs.data.NotificationType;

/**
 * Receives notification arrivals and the clear signal from AVSNotificationManager.
 */
public interface AVSNotificationListener {
    void onReceive(NotificationType type);

    void onClear();
}
