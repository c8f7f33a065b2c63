package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Marker event with no payload; posting it is the whole signal.
 */
public class AppExitEvent {
}
