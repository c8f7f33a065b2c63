package com.nortetia.roav.charger.viva.bluetooth;

/**
 * Posted on the EventBus once the data channel has given up reconnecting.
 */
public class RealDisconnectedEvent {
    public RealDisconnectedEvent() {
    }
}
