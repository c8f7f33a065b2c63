package com.nortetia.roav.keepalive.optimize;

import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.utils.system.AppUtils;

/**
 * Opens the MIUI hidden-apps configuration page for this package.
 */
class MiUiOptimizer extends BaseActivityDirectOptimizer{
    private static final String ACTION_HIDDEN_APPS_CONFIG_ACTIVITY
            = "miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY";

    /**
     * Extra keys read by the MIUI page to select this app.
     */
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    private static final String EXTRA_PACKAGE_LABEL = "package_label";
    private Context mContext;

    MiUiOptimizer(Context context) {
        mContext = context;
    }

    /**
     * True only when an exported activity handles the action, so startActivity has a target.
     */
    static boolean canOptimize(Context context) {
        return AppUtils.activityActionExported(context, ACTION_HIDDEN_APPS_CONFIG_ACTIVITY);
    }

    @Override
    Intent getIntent() {
        Intent intent = new Intent(ACTION_HIDDEN_APPS_CONFIG_ACTIVITY);
        // The package name and label are taken from the context given at construction.
        intent.putExtra(EXTRA_PACKAGE_NAME, mContext.getPackageName());
        intent.putExtra(EXTRA_PACKAGE_LABEL, AppUtils.getAppName(mContext));
        return intent;
    }

    @Override
    String model() {
        return OptimizeApi.MIUI_MODEL;
    }
}
