package com.nortetia.roav.charger.viva.ui.presettings;

import com.nortetia.roav.charger.viva.device.DeviceProfile;

/**
 * Output mode choice of the Pro charger, which adds the FM transmitter.
 */
public class ProAudioModeSelectActivity extends AudioModeSelectActivity {

    @Override
    protected Integer[] getModes() {
        return new Integer[]{DeviceProfile.OUTPUT_MODE_AUX, DeviceProfile.OUTPUT_MODE_BLUETOOTH,
                DeviceProfile.OUTPUT_MODE_USB, DeviceProfile.OUTPUT_MODE_FM};
    }
}
