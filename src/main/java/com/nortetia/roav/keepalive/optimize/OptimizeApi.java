package com.nortetia.roav.keepalive.optimize;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant builds the optimizers that apply to one vendor, within an SDK range from
 * minVersion to maxVersion inclusive.
 */
public enum OptimizeApi {
    /**
     * A model of null skips the device model check.
     */
    SAMSUNG(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.O_MR1, null),
    MIUI(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.O_MR1, null);

    /**
     * 小米
     */
    static final String MIUI_MODEL = "miui";
    /**
     * 三星
     */
    static final String SAMSUNG_MODEL = "samsung";
    private final String TAG = OptimizeApi.class.getSimpleName();

    OptimizeApi(int minVersion, int maxVersion, String model) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.model = model;
    }


    /**
     * 最小版本
     */
    private int minVersion;
    /**
     * 最大版本
     */
    private int maxVersion;
    /**
     * 指定设备
     */
    private String model;
    /**
     * 上次检测结果，减少计算
     */
    private List<ICompatOptimizer> mCacheOptimizer;

    /**
     * The first result, including null, is kept; null is not cached, so a null result is
     * recomputed on each call.
     */
    public List<ICompatOptimizer> getOptimizers(Context context) {
        if (mCacheOptimizer == null) {
            mCacheOptimizer = createOptimizers(context);
        }
        return mCacheOptimizer;
    }

    private List<ICompatOptimizer> createOptimizers(Context context) {
        // Outside the SDK range this returns null rather than an empty list, so callers must check
        // for null.
        if (Build.VERSION.SDK_INT < minVersion || Build.VERSION.SDK_INT > maxVersion) {
            return null;
        }
        // Matches Build.MODEL exactly when a model is set.
        if (model != null && !model.equals(Build.MODEL)) {
            return null;
        }
        List<ICompatOptimizer> optimizerList = new ArrayList<>();
        // Each optimizer is added only when its settings activity is exported, so the list may be
        // empty.
        switch (this) {
            case MIUI:
                if (MiUiOptimizer.canOptimize(context)) {
                    Log.d(TAG, "MiUiOptimizer");
                    optimizerList.add(new MiUiOptimizer(context));
                }
                if (MiUiOptimizer2.canOptimize(context)) {
                    Log.d(TAG, "MiUiOptimizer2");
                    optimizerList.add(new MiUiOptimizer2());
                }
                break;
            case SAMSUNG:
                Log.d(TAG,"SamsungOptimizer");
                if (SamsungOptimizer.canOptimize(context)) {
                    optimizerList.add(new SamsungOptimizer());
                }
                break;
        }
        return optimizerList;
    }

    /**
     * 获取网页路径
     */
    static String getWebPath(String model) {
        return String.format("/%s/guide.html", model);
    }
}
