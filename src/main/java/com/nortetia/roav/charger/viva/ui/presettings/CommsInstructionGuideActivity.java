package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.HttpUrls;

/**
 * Page 3 of the calling and messaging guide: what to say, with the help page one tap away. Next
 * opens the last page ({@link FirmwareUpdateActivity}).
 */
public class CommsInstructionGuideActivity extends BaseRoavVivaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBackIndicator();
        ((TextView) findViewById(R.id.tv_guide_title)).setText(R.string.comms_instruction_title);
        ((TextView) findViewById(R.id.tv_guide_content)).setText(R.string.comms_instruction_content);
        Button learnMoreButton = findViewById(R.id.btn_guide_action);
        learnMoreButton.setText(R.string.comms_learn_more);
        learnMoreButton.setOnClickListener(v -> {
            Tracker.sendEvent("comms_guide_learn_more_click");
            Intent intent = new Intent(this, CommsGuideWebViewActivity.class);
            intent.putExtra("title", getString(R.string.alexa_help_title));
            intent.putExtra("uri", HttpUrls.getCommsLearnMoreUrl());
            startActivity(intent);
        });
        TextView nextView = findViewById(R.id.tv_guide_next);
        nextView.setText(R.string.guide_next);
        nextView.setVisibility(TextView.VISIBLE);
        nextView.setOnClickListener(v -> next());
        Tracker.sendEvent("comms_guide_page_three_has_show");
    }

    private void next() {
        Tracker.sendEvent("comms_guide_page_three_done_button_click");
        AppConfig.getAppSPHelper().putBoolean("comms_guide_commsInstructionGuide_activity_has_run", true).commit();
        startActivity(new Intent(this, FirmwareUpdateActivity.class));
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
