package com.nortetia.roav.charger.viva.interaction.audio;

/**
 * Posting this event resets the media session to the default track.
 */
public final class ClearMediaEvent {
}
