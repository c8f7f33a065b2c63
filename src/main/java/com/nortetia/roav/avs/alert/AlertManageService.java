package com.nortetia.roav.avs.alert;

import com.nortetia.roav.avs.data.AlertType;

/**
 * The EXTRA_ keys name the intent extras of the scheduled broadcast. MODE_PENDING queues
 * overlapping alerts; any other value must be MODE_SINGLE.
 */
interface AlertManageService {

    String EXTRA_TOKEN = "token";
    String EXTRA_TYPE = "type";
    String EXTRA_SCHEDULED_TIME = "scheduledTime";

    int MODE_PENDING = 0;
    int MODE_SINGLE = 1;

    void setAlert(AlertType type, String scheduledTime, String token) throws AlertSetFailException;

    void deleteAlert(String token) throws AlertDeleteFailException;

    void executeAlert(AlertType type, String scheduledTime, String token);

    void setAlertConsumer(AlertConsumer consumer, int mode);
}
