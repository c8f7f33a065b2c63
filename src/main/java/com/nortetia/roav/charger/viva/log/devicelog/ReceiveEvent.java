package com.nortetia.roav.charger.viva.log.devicelog;

/**
 * Holds one received message string.
 */
public class ReceiveEvent {
    private String recMessage;
    public ReceiveEvent(String message){
        this.recMessage = message;
    }

    public String getRecMessage() {
        return recMessage;
    }
}
