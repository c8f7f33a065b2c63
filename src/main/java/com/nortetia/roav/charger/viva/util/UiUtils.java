package com.nortetia.roav.charger.viva.util;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.nortetia.roav.charger.viva.VivaApplication;

/**
 * Resources of the application context, for code that has no activity at hand. They resolve in
 * the app's language, which {@link ConfigurationUtils} keeps applied to the application.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static Resources getResources() {
        return VivaApplication.getInstance().getResources();
    }

    public static String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }
}
