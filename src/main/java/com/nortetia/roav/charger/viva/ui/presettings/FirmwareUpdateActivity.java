package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;

public class FirmwareUpdateActivity extends BaseRoavVivaActivity {





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.sendEvent("comms_guide_page_four_has_show");
    }

    @OnClick(R.id.got_it_text)
    void gotItButtonClick() {
        // Both flags are written in one commit. The second one stops the guide from being shown
        // again.
        AppConfig.getAppSPHelper().putBoolean("comms_guide_firmwareUpdate_activity_has_run", true)
                .putBoolean("not_show_comms_guide", true).commit();
        startActivity(new Intent(this, HomeActivity.class));
        // Finishes after starting HomeActivity, so pressing back from home does not return to this
        // page.
        finish();
        Tracker.sendEvent("comms_guide_four_done_button_click");
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setStatusBarColorBySkinMode(R.color.app_status_bar_bg);
    }

    /**
     * Left empty so back does nothing. The page can only be left through the "got it" button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_firmware_update;
    }
}
