package com.nortetia.roav.charger.viva.interaction.event;

/**
 * interval is not set by the constructor and stays 0 unless the sender assigns it.
 */
public class GeolocationSettingEvent {

    public boolean enable;
    public int interval;

    public GeolocationSettingEvent(boolean enable) {
        this.enable = enable;
    }
}
