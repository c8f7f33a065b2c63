package com.nortetia.roav.charger.viva.config;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.roav.charger.viva.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Supported languages. The locale field is a BCP 47 tag used both for parsing and for building a
 * Locale.
 */
public enum Language {

    ENGLISH_AU("English (AU)", "en-AU", R.drawable.australian, true),
    ENGLISH_CA("English (CA)", "en-CA", R.drawable.canada, true),
    ENGLISH_UK("English (UK)", "en-GB", R.drawable.english, true),
    ENGLISH_US("English (US)", "en-US", R.drawable.us, true),
    FRENCH("Français", "fr-FR", R.drawable.french, true),
    GERMAN("Deutsch", "de-DE", R.drawable.german, true),
    /**
     * Listed but not offered, since available() skips entries whose flag is false.
     */
    JAPANESE("日本語", "ja-JP", R.drawable.japan, false);

    public final String display;

    public final String locale;

    public final int iconResId;

    public final boolean available;

    Language(String display, String locale, @DrawableRes int iconResId, boolean available) {
        this.display = display;
        this.locale = locale;
        this.iconResId = iconResId;
        this.available = available;
    }

    @NonNull
    public static List<Language> available() {
        ArrayList<Language> languages = new ArrayList<>();
        for (Language language : values()) {
            if (language.available) {
                languages.add(language);
            }
        }
        return languages;
    }

    /**
     * Exact, case-sensitive match on the tag, such as "en-GB", not "en_GB". Returns null when
     * nothing matches or the input is null.
     */
    @Nullable
    public static Language parse(String languageStr) {
        for (Language language : values()) {
            if (language.locale.equals(languageStr)) {
                return language;
            }
        }
        return null;
    }

    @NonNull
    public static Language getDefault() {
        return ENGLISH_US;
    }

    @NonNull
    public Locale toLocale() {
        // forLanguageTag accepts the hyphenated tags stored in locale.
        return Locale.forLanguageTag(locale);
    }
}
