package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Marker event for a tap on the call mute control; the resulting state is reported separately by
 * CallMuteChangedEvent.
 */
public class CallMuteUIClickEvent {
}
