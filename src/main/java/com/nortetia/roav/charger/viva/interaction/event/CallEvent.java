package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Has no constructor, so inCalling defaults to false and contactName to null until the sender sets
 * them.
 */
public class CallEvent {
    public boolean inCalling;
    public String contactName;
}
