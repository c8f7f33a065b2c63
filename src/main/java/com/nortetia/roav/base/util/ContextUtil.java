package com.nortetia.roav.base.util;

import android.content.Context;

/**
 * Screen size in pixels, for layouts that depend on the phone model.
 */
public class ContextUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
