package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Marker event with no payload.
 */
public class ReconnectEvent {
}
