package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Marker event for a tap on the call speaker control; the resulting state comes from
 * CallSpeakerChangedEvent.
 */
public class CallSpeakerUIClickEvent {
}
