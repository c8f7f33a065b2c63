package com.nortetia.roav.charger.viva.home.ui;

import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;

/**
 * 清除缓存界面
 */

public class ClearCacheActivity extends BaseRoavVivaActivity {
    /**
     * The layout is returned here for the base activity to use.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_clear_cache;
    }

    @OnClick(R.id.backBtn)
    public void onBackClick() {
        // The back button does the same as the system back key.
        onBackPressed();
    }
}
