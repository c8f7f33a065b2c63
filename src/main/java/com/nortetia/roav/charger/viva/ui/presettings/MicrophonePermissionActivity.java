package com.nortetia.roav.charger.viva.ui.presettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * Page 1 of the calling and messaging guide: asks for the microphone and the contacts, then opens
 * page 2 ({@link AlexaAppConfigActivity}). Like the other guide pages it is left only forward.
 */
public class MicrophonePermissionActivity extends BaseRoavVivaActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBackIndicator();
        ((TextView) findViewById(R.id.tv_guide_title)).setText(R.string.microphone_permission_title);
        ((TextView) findViewById(R.id.tv_guide_content)).setText(R.string.microphone_permission_content);
        Button allowButton = findViewById(R.id.btn_guide_action);
        allowButton.setText(R.string.access_permission_allow);
        allowButton.setOnClickListener(v -> ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS},
                REQUEST_PERMISSIONS));
        TextView nextView = findViewById(R.id.tv_guide_next);
        nextView.setText(R.string.guide_next);
        nextView.setVisibility(TextView.VISIBLE);
        nextView.setOnClickListener(v -> next());
        Tracker.sendEvent("comms_guide_page_one_has_show");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        boolean microphoneAllowed = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Tracker.sendEvent(microphoneAllowed ? "Comms_Microphone_Access_Allow" : "Comms_Microphone_Access_Deny");
        next();
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        Tracker.sendEvent("comms_guide_page_one_done_button_click");
        AppConfig.getAppSPHelper().putBoolean("comms_guide_microphonePermission_activity_has_run", true).commit();
        startActivity(new Intent(this, AlexaAppConfigActivity.class));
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
