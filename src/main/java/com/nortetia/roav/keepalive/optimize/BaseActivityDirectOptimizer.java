package com.nortetia.roav.keepalive.optimize;

import android.content.Context;
import android.content.Intent;

/**
 * 优化器
 */
public abstract class BaseActivityDirectOptimizer implements ICompatOptimizer {
    /**
     * 尝试打开管家优化页面，在优化页面关闭自动管理
     */
    @Override
    public void optimize(Context context) {
        // Any failure to start the vendor page, such as no matching activity, is swallowed, so
        // optimize never throws.
        try {
            Intent intent = getIntent();
            // NEW_TASK lets a non-activity context, such as a service or application context,
            // start the page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the intent for the vendor settings page.
     */
    abstract Intent getIntent();

    @Override
    public String webPath() {
        // Example: a model of "miui" gives "/miui/guide.html".
        return OptimizeApi.getWebPath(model());
    }

    /**
     * Path segment that names the vendor guide page.
     */
    abstract String model();
}
