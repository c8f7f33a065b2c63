package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.system.LauncherUtils;

/**
 * Page 2 of the calling and messaging guide: calling needs the phone number verified in the Alexa
 * app, which the page opens (or its store page when it is missing). Next opens page 3
 * ({@link CommsInstructionGuideActivity}).
 */
public class AlexaAppConfigActivity extends BaseRoavVivaActivity {
    private static final String ALEXA_APP_PACKAGE = "com.amazon.dee.app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBackIndicator();
        ((ImageView) findViewById(R.id.iv_guide)).setImageResource(R.drawable.voice_alexa_logo);
        ((TextView) findViewById(R.id.tv_guide_title)).setText(R.string.alexa_app_config_title);
        ((TextView) findViewById(R.id.tv_guide_content)).setText(R.string.alexa_app_config_content);
        Button openButton = findViewById(R.id.btn_guide_action);
        openButton.setText(R.string.alexa_app_config_open);
        openButton.setOnClickListener(v -> openAlexaApp());
        TextView nextView = findViewById(R.id.tv_guide_next);
        nextView.setText(R.string.guide_next);
        nextView.setVisibility(TextView.VISIBLE);
        nextView.setOnClickListener(v -> next());
        Tracker.sendEvent("comms_guide_page_two_has_show");
    }

    private void openAlexaApp() {
        Tracker.sendEvent("Comms_go_to_alexa_app_Click");
        try {
            if (LauncherUtils.isInstalled(this, ALEXA_APP_PACKAGE)) {
                startActivity(getPackageManager().getLaunchIntentForPackage(ALEXA_APP_PACKAGE));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.download_app_address))));
            }
        } catch (Exception e) {
            AppLog.wtf(e);
        }
    }

    private void next() {
        Tracker.sendEvent("comms_guide_page_two_done_button_click");
        AppConfig.getAppSPHelper().putBoolean("comms_guide_alexaAppConfig_activity_has_run", true).commit();
        startActivity(new Intent(this, CommsInstructionGuideActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_guide_page;
    }
}
