package com.nortetia.roav.charger.viva.call.model;

/**
 * The voice dialling dialog ended: a call was placed, cancelled or interrupted.
 */
public class CallEndEvent {
}
