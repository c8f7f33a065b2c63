package com.nortetia.roav.keepalive.optimize;

import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.utils.system.AppUtils;

/**
 * Opens the MIUI autostart management page; it needs no extras.
 */
class MiUiOptimizer2 extends BaseActivityDirectOptimizer {
    private static final String ACTION_OP_AUTO_START
            = "miui.intent.action.OP_AUTO_START";

    /**
     * Checks that an exported activity handles the autostart action.
     */
    static boolean canOptimize(Context context) {
        return AppUtils.activityActionExported(context, ACTION_OP_AUTO_START);
    }

    @Override
    Intent getIntent() {
        return new Intent(ACTION_OP_AUTO_START);
    }

    @Override
    String model() {
        return OptimizeApi.MIUI_MODEL;
    }
}
