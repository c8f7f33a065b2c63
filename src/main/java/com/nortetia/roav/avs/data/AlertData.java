package com.nortetia.roav.avs.data;

/**
 * Basic alert record of type, scheduled time and token, reported in Alerts context.
 */
public class AlertData {

    public AlertType type;

    public String scheduledTime;

    public String token;

    public AlertData(AlertType type, String scheduledTime, String token) {
        this.type = type;
        this.scheduledTime = scheduledTime;
        this.token = token;
    }
}
