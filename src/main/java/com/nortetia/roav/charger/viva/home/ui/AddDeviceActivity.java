package com.nortetia.roav.charger.viva.home.ui;

import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;

/**
 * 添加设备界面
 */

public class AddDeviceActivity extends BaseRoavVivaActivity {
    /**
     * The layout is returned here, and the base activity presumably inflates it before binding.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_add_device;
    }

    @OnClick(R.id.backBtn)
    public void onBackClick() {
        // The back button does the same as the system back key.
        onBackPressed();
    }
}
