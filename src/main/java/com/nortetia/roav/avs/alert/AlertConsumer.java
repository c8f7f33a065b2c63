package com.nortetia.roav.avs.alert;

import com.nortetia.roav.avs.data.AlertType;

/**
 * Receives alerts to present; it reports start and finish back through Callback.
 */
public interface AlertConsumer {

    void activate(AlertType type, String token, Callback callback);

    void deactivate();

    interface Callback {
        void onStart(AlertType type, String token);
        void onFinish(AlertType type, String token);
    }
}
