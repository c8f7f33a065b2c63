package com.nortetia.roav.charger.viva.ota;

/**
 * Carries the tag and the firmware version to check, as an int.
 */
public class CheckUpdateEvent {
    public String tag; // 区分id
    public int currentVersion;

    public CheckUpdateEvent(String tag, int currentVersion) {
        this.tag = tag;
        this.currentVersion = currentVersion;
    }
}
