package com.nortetia.roav.avs.alert;

/**
 * Thrown when an alert cannot be removed.
 */
public class AlertDeleteFailException extends Exception {

    AlertDeleteFailException(String msg) {
        super(msg);
    }
}
