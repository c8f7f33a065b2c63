package com.nortetia.roav.avs.data;

import java.util.Locale;

/**
 * Each constant holds a BCP 47 tag; parse() matches it exactly, so case and separators must agree.
 */
public enum UserLocale {
    English_AU("en-AU"),
    English_CA("en-CA"),
    English_IN("en-IN"),
    English_US("en-US"),
    English_GB("en-GB"),
    German_DE("de-DE"),
    Japanese_JP("ja-JP"),
    French_FR("fr-FR");

    private final String value;

    public String getValue() {
        return value;
    }

    UserLocale(String value) {
        this.value = value;
    }

    /**
     * Returns null for an unknown or null value instead of throwing.
     */
    public static UserLocale parse(String value) {
        final UserLocale[] values = values();
        for (UserLocale item : values) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Region matters: Locale("en","NZ") gives "en-NZ", which has no constant, so null is returned.
     */
    public static UserLocale parse(Locale locale) {
        return parse(locale.toLanguageTag());
    }
}
