package com.nortetia.roav.avs.api.comms;

/**
 * Directive name plus payload re-serialized to JSON, posted on the default EventBus for SIP client
 * subscribers.
 */
public class SipClientDirective {

    public String name;
    public String payload;

    public SipClientDirective(String name, String payload) {
        this.name = name;
        this.payload = payload;
    }
}
