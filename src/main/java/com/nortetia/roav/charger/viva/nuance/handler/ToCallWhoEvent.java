package com.nortetia.roav.charger.viva.nuance.handler;

/**
 * Empty marker type with no fields; any meaning comes from its class alone, not from a payload.
 */
public class ToCallWhoEvent {

}
