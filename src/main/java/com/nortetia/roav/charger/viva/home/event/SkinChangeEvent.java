package com.nortetia.roav.charger.viva.home.event;

/**
 * Has no fields; receiving it is the whole signal.
 */
public class SkinChangeEvent {
}
