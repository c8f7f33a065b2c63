package com.nortetia.roav.charger.viva.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(systemLocale);
    }

    @Test
    public void languageFollowsTheSystemUntilTheUserChooses() {
        Locale.setDefault(Locale.forLanguageTag("en-GB"));
        assertNull(AppConfig.getSelectedLanguage());
        assertEquals(Language.ENGLISH_UK, AppConfig.getLanguage());
        Locale.setDefault(Locale.forLanguageTag("ja-JP"));
        assertEquals(Language.ENGLISH_US, AppConfig.getLanguage());

        AppConfig.setLanguage(Language.GERMAN);
        assertEquals(Language.GERMAN, AppConfig.getSelectedLanguage());
        assertEquals(Language.GERMAN, AppConfig.getLanguage());
    }

    @Test
    public void configureLanguageRewritesAnOldStoredFormOnce() {
        // The start configured the language already; this is an install updated from the old form.
        AppConfig.getAppSPHelper().remove(F4SPKeys.LANGUAGE_CONFIGURED).putString(F4SPKeys.SETTINGS_LANGUAGE, "fr_FR").commit();
        AppConfig.configureLanguage();
        assertEquals(Language.FRENCH, AppConfig.getSelectedLanguage());

        AppConfig.getAppSPHelper().putString(F4SPKeys.SETTINGS_LANGUAGE, "xx_YY").commit();
        AppConfig.configureLanguage();
        assertEquals("xx_YY", AppConfig.getAppSPHelper().getString(F4SPKeys.SETTINGS_LANGUAGE));
    }

    @Test
    public void skinSettingsRoundTrip() {
        assertFalse(AppConfig.getNightSkinMode(context));
        assertFalse(AppConfig.isAutoSwitchSkin());
        AppConfig.setNightSkinMode(context, true);
        AppConfig.setAutoSwitchSkin(true);
        AppConfig.setSunRiseTime("06:10");
        AppConfig.setSunSetTime("19:45");
        assertTrue(AppConfig.getNightSkinMode(context));
        assertTrue(AppConfig.isAutoSwitchSkin());
        assertEquals("06:10", AppConfig.getSunRiseTime());
        assertEquals("19:45", AppConfig.getSunSetTime());
    }
}
