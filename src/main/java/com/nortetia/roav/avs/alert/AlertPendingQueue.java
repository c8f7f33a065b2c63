package com.nortetia.roav.avs.alert;

import android.content.Context;

import com.nortetia.roav.avs.data.AlertType;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Plays one alert at a time and queues later alerts in FIFO order until the current one finishes.
 */
final class AlertPendingQueue extends AbstractAlertQueue {

    private Deque<PendingAlert> mPendingAlerts = new ArrayDeque<>();

    AlertPendingQueue(Context context, AlertConsumer consumer) {
        super(context, consumer);
    }

    @Override
    public synchronized void enqueue(AlertType type, String token) {
        if (getActiveAlertToken() != null) {
            mPendingAlerts.add(new PendingAlert(type, token));
        } else {
            activate(type, token);
        }
    }

    @Override
    protected synchronized boolean dequeue(String token) {
        // For the active alert, deactivate stops it, and onFinish then starts the next pending
        // alert.
        if (token.equals(getActiveAlertToken())) {
            deactivate();
            return true;
        } else {
            PendingAlert pendingAlert = null;
            for (PendingAlert a : mPendingAlerts) {
                if (token.equals(a.token)) {
                    pendingAlert = a;
                    break;
                }
            }
            if (pendingAlert != null) {
                // Removes only the first pending entry with this token.
                mPendingAlerts.remove(pendingAlert);
                return true;
            }
        }

        return false;
    }

    /**
     * Synchronized together with enqueue/dequeue, so the check of the active token and the
     * activation of the next alert cannot interleave.
     */
    @Override
    public synchronized void onFinish(AlertType type, String token) {
        // Must run first: it clears the active token, which enqueue relies on.
        super.onFinish(type, token);
        // handle pending alert
        PendingAlert next = mPendingAlerts.poll();
        if (next != null) {
            activate(next.type, next.token);
        }
    }

    private static class PendingAlert {
        private AlertType type;
        private String token;

        private PendingAlert(AlertType type, String token) {
            this.type = type;
            this.token = token;
        }
    }
}
