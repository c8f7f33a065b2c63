package com.nortetia.roav.charger.viva.interaction.audio;

/**
 * Empty event type; carries no data.
 */
public class FinishMusicEvent {
}
