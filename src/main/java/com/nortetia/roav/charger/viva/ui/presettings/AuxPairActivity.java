package com.nortetia.roav.charger.viva.ui.presettings;

import android.os.Bundle;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;

/**
 * AUX mode: connect the charger (or, on the Pro, its AUX output) to the car stereo with the cable.
 */
public class AuxPairActivity extends BasePairActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MultiDeviceUIManager.getAuxPairTitle());
        findViewById(R.id.tv_voice_test).setOnClickListener(v -> speakTestVoice());
    }

    @Override
    protected int getLayout() {
        return MultiDeviceUIManager.getAuxPairLayout();
    }
}
