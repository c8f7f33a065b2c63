package com.nortetia.roav.charger.viva.home.event;

/**
 * Carries only a flag; it defaults to false unless the sender sets it.
 */
public class AddNewDeviceEvent {
    public boolean isFromSettings;
}
