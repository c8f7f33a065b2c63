package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Marker event posted by AVSSpeechInterruptInterceptor before it finishes the current AVS speech.
 */
public class CancelExpectSpeechEvent {
}
