package com.nortetia.roav.keepalive.optimize;

import android.content.Context;

/**
 * One vendor-specific way to open a power or autostart settings page for this app.
 */
public interface ICompatOptimizer {

    /**
     * 优化
     */
    void optimize(Context context);

    /**
     * {@link OptimizeApi}中的
     * 类似/miui/guide.html
     */
    String webPath();
}
