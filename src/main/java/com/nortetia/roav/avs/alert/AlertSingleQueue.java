package com.nortetia.roav.avs.alert;

import android.content.Context;

import com.nortetia.roav.avs.data.AlertType;

/**
 * AlertQueue implementation that ensures that only one alert is active at a time
 */
final class AlertSingleQueue extends AbstractAlertQueue {

    AlertSingleQueue(Context context, AlertConsumer consumer) {
        super(context, consumer);
    }

    @Override
    public synchronized void enqueue(AlertType type, String token) {
        // Activating replaces any active alert, so at most one is ever active.
        activate(type, token);
    }

    @Override
    protected synchronized boolean dequeue(String token) {
        // Only the active alert can be removed; any other token is ignored and false is returned.
        if (token.equals(getActiveAlertToken())) {
            deactivate();
            return true;
        }
        return false;
    }
}
