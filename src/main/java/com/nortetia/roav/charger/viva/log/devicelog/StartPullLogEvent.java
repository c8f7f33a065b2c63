package com.nortetia.roav.charger.viva.log.devicelog;

/**
 * Posted on EventBus to request an immediate log pull.
 */
public class StartPullLogEvent {

    public StartPullLogEvent() {

    }
}
