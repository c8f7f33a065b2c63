package com.nortetia.roav.charger.viva.ui.presettings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;

/**
 * USB mode: the phone plays through the car stereo's USB input.
 */
public class UsbPairActivity extends BasePairActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mode_name_usb);
        ((ImageView) findViewById(R.id.iv_pair_mode)).setImageResource(R.drawable.audio_mode_usb);
        ((TextView) findViewById(R.id.tv_pair_tip)).setText(R.string.usb_pair_tip);
        findViewById(R.id.tv_voice_test).setOnClickListener(v -> speakTestVoice());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pair;
    }
}
