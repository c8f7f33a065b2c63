package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.interaction.event.FinishAudioConnectionFailActivityEvent;
import com.nortetia.roav.charger.viva.util.SystemUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells what keeps Roav Viva's sound from reaching the car stereo, by the extra
 * {@link #EXTRA_TIPS_SPECIES}: 1 Roav Viva is not the phone's Bluetooth audio output, 2 the AUX
 * cable is unplugged (AUX mode), 3 no car Bluetooth (Bluetooth mode), 4 the AUX cable is plugged
 * in (FM mode), 5 another Bluetooth audio device is connected, 6 several hands-free devices are
 * connected. Callers open it sliding in from the bottom; it closes the same way, and by itself when
 * the audio links are fixed. For 6, "continue" returns RESULT_OK; for 5, switching to Bluetooth
 * mode returns {@link #RESULT_SWITCH_MODE}.
 */
public class AudioConnectFailActivity extends BaseRoavVivaActivity {
    public static final String EXTRA_TIPS_SPECIES = "tips_species";
    public static final int RESULT_SWITCH_MODE = 256;

    private int mTipsSpecies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipsSpecies = getIntent().getIntExtra(EXTRA_TIPS_SPECIES, 1);

        ImageView imageView = findViewById(R.id.iv_audio_fail);
        TextView titleView = findViewById(R.id.tv_audio_fail_title);
        TextView contentView = findViewById(R.id.tv_audio_fail_content);
        View btSettingsView = findViewById(R.id.tv_audio_fail_bt_settings);
        Button actionButton = findViewById(R.id.btn_audio_fail_action);
        View closeView = findViewById(R.id.tv_audio_fail_close);

        btSettingsView.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));
        closeView.setOnClickListener(v -> close());
        actionButton.setText(R.string.got_it);
        actionButton.setOnClickListener(v -> close());

        switch (mTipsSpecies) {
            case 2:
                imageView.setImageResource(R.drawable.aux_connect_failed);
                titleView.setText(R.string.audio_fail_title_2);
                contentView.setText(R.string.audio_fail_content_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.audio_mode_bluetooth_failed);
                titleView.setText(R.string.audio_fail_title_3);
                contentView.setText(R.string.audio_fail_content_3);
                btSettingsView.setVisibility(View.VISIBLE);
                break;
            case 4:
                imageView.setImageResource(R.drawable.fm_failed);
                titleView.setText(R.string.audio_fail_title_4);
                contentView.setText(R.string.audio_fail_content_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.audio_mode_bluetooth_failed);
                titleView.setText(R.string.audio_fail_title_5);
                contentView.setText(R.string.audio_fail_content_5);
                actionButton.setText(R.string.audio_fail_switch_bluetooth);
                actionButton.setOnClickListener(v -> {
                    MultiDeviceUIManager.toSelectModeInSettingsActivity(this);
                    setResult(RESULT_SWITCH_MODE);
                    close();
                });
                closeView.setVisibility(View.VISIBLE);
                break;
            case 6:
                titleView.setText(R.string.audio_fail_title_6);
                contentView.setText(R.string.audio_fail_content_6);
                btSettingsView.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.audio_fail_continue);
                actionButton.setOnClickListener(v -> {
                    setResult(RESULT_OK);
                    close();
                });
                break;
            default:
                imageView.setImageResource(R.drawable.audio_mode_bluetooth_failed);
                titleView.setText(R.string.audio_fail_title_1);
                contentView.setText(R.string.audio_fail_content_1);
                btSettingsView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void close() {
        finish();
        SystemUtil.failActivityExitAnim(this);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * The audio links are fine again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioConnectionFixed(FinishAudioConnectionFailActivityEvent event) {
        close();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_audio_connect_fail;
    }
}
