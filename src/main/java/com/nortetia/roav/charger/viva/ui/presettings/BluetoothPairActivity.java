package com.nortetia.roav.charger.viva.ui.presettings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;

/**
 * Car Bluetooth mode: the phone plays through the car stereo over its own Bluetooth link.
 */
public class BluetoothPairActivity extends BasePairActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mode_name_bluetooth);
        ((ImageView) findViewById(R.id.iv_pair_mode)).setImageResource(R.drawable.audio_mode_bluetooth);
        ((TextView) findViewById(R.id.tv_pair_tip)).setText(R.string.bluetooth_pair_tip);
        findViewById(R.id.tv_voice_test).setOnClickListener(v -> speakTestVoice());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pair;
    }
}
