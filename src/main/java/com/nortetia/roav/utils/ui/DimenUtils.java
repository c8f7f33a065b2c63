package com.nortetia.roav.utils.ui;

import android.content.Context;

/**
 * Unit conversions for sizes.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
