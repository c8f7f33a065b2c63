package com.nortetia.roav.charger.viva.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;

/**
 * Full screen shown while an Alexa timer, alarm or reminder sounds. The alert consumer starts it
 * (single top) with the extras {@code type} (an {@link AlertType} name) and {@code token}, reports
 * the alert's start and finish from this activity's lifecycle, and finishes it when the alert ends.
 * Stop (or back) ends the alert.
 */
public class AlertUIActivity extends BaseRoavVivaActivity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TOKEN = "token";

    private TextView mTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBackIndicator();
        mTypeView = findViewById(R.id.tv_alert_type);
        findViewById(R.id.btn_alert_stop).setOnClickListener(v -> stopAlert());
        showAlert(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showAlert(intent);
    }

    private void showAlert(Intent intent) {
        AlertType type;
        try {
            type = AlertType.valueOf(intent.getStringExtra(EXTRA_TYPE));
        } catch (RuntimeException e) {
            type = AlertType.ALARM;
        }
        switch (type) {
            case TIMER:
                mTypeView.setText(R.string.alert_timer);
                break;
            case REMINDER:
                mTypeView.setText(R.string.alert_reminder);
                break;
            default:
                mTypeView.setText(R.string.alert_alarm);
                break;
        }
    }

    private void stopAlert() {
        AVSManager.getInstance().finishAlert();
        finish();
    }

    @Override
    public void onBackPressed() {
        stopAlert();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_alert_ui;
    }
}
