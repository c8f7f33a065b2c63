package com.nortetia.roav.utils.system;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

/**
 * Tells where media sound goes: the phone's own speaker or an external output (Bluetooth, wired,
 * USB, line out). Get it from {@link AudioUtils#getOutputManager(Context)}.
 */
public class AudioOutputManager {
    private final AudioManager mAudioManager;

    AudioOutputManager(Context context) {
        mAudioManager = AudioUtils.getManager(context);
    }

    /**
     * True when no external output is attached, so sound plays from the phone.
     */
    public boolean isSpeakerOutput() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return !(mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()
                    || mAudioManager.isBluetoothScoOn());
        }
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_LINE_ANALOG:
                case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                case AudioDeviceInfo.TYPE_AUX_LINE:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }
}
