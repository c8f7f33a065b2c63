package com.nortetia.roav.avs.data;

/**
 * One setting reported by SettingsUpdated, written as {"key": .., "value": ..}.
 */
public class Entry {

    public String key;
    public String value;

    public Entry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
