package com.nortetia.roav.avs.alert;

/**
 * @Description alert事件设置失败
 */
public class AlertSetFailException extends Exception {
    /**
     * Carries the reason an alert could not be set.
     */
    public AlertSetFailException(String detailMessage) {
        super(detailMessage);
    }
}
