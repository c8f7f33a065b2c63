package com.nortetia.roav.keepalive.optimize;

import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.utils.system.AppUtils;

/**
 * Opens the Samsung app optimization page.
 */
class SamsungOptimizer extends BaseActivityDirectOptimizer {
    private static final String ACTION_APP_OPTIMIZATION_VIEW
            = "com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW";

    /**
     * Checks that an exported activity handles the Samsung action.
     */
    static boolean canOptimize(Context context) {
        return AppUtils.activityActionExported(context, ACTION_APP_OPTIMIZATION_VIEW);
    }

    @Override
    Intent getIntent() {
        return new Intent(ACTION_APP_OPTIMIZATION_VIEW);
    }

    @Override
    String model() {
        return OptimizeApi.SAMSUNG_MODEL;
    }
}
