package com.nortetia.roav.charger.viva.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.nortetia.roav.charger.viva.config.AppConfig;

import java.util.Locale;

/**
 * Applies the app's own language to resources, whatever the system language is: in place on a
 * context's resources, or as a new context for an activity's attachBaseContext.
 */
public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    /**
     * Re-applies the language chosen in the app (or its default).
     */
    public static void updateResources(Context context) {
        updateResources(context, AppConfig.getLanguage().toLocale());
    }

    public static void updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * A context whose resources resolve in the given locale.
     */
    public static Context getConfigurationContext(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
