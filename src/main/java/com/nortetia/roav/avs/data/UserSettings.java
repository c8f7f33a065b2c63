package com.nortetia.roav.avs.data;

/**
 * Immutable holder; the locale may be null when parse found no match.
 */
public class UserSettings {
    private final UserLocale locale;

    public UserLocale getLocale() {
        return locale;
    }

    public UserSettings(UserLocale locale) {
        this.locale = locale;
    }
}
