package com.nortetia.roav.charger.viva.audio;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An immutable-style snapshot of the connected outputs, with flags derived once in the
 * constructor.
 */
public class AudioOutputDevice {
    private final List<AudioDevice> audioDevices;

    private boolean isProAuxConnected;
    private boolean isPhoneAuxConnected;
    private boolean isPhoneUsbConnected;

    private boolean isProA2DPConnected;
    private boolean isProHFPConnected;

    private boolean isMultiA2DPConnected;
    private boolean isMultiHFPConnected;

    private boolean isProOutInMultiA2DP;
    private List<String> connectedA2dpDeviceNames;
    private List<String> connectedHfpDeviceNames;

    /**
     * Sorts descending by type. For example, USB(5) comes before AUX_PHONE(4), and A2DP(1) comes
     * last. The sort is stable, so devices of the same type keep their list order.
     */
    private static final Comparator<AudioDevice> TYPE_COMPARATOR = (lhs, rhs) -> {
        //请根据优先级使用正确排序，优先级高的以正数表示，按照从高到低递减
        return rhs.type - lhs.type;
    };

    /**
     * Sorts the passed list in place, so callers give it a copy.
     */
    AudioOutputDevice(List<AudioDevice> audioDevices) {
        this.audioDevices = audioDevices;
        this.connectedA2dpDeviceNames = new ArrayList<>(3);
        this.connectedHfpDeviceNames = new ArrayList<>(3);
        analyze();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioOutputDevice)) return false;

        AudioOutputDevice that = (AudioOutputDevice) o;

        // Equality depends only on the device list and its order; the derived flags are not
        // compared.
        return !(audioDevices != null ? !audioDevices.equals(that.audioDevices)
                : that.audioDevices != null);

    }

    @Override
    public int hashCode() {
        return audioDevices != null ? audioDevices.hashCode() : 0;
    }

    /**
     * 输出设备是否就绪
     *
     * @return 输出设备是否就绪
     */
    public boolean isReady() {
        // Readiness depends on the active profile and on flags already computed for this snapshot.
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile == null || TextUtils.isEmpty(profile.address)) {
            return false;
        }
        int audioMode = profile.getAudioMode();
        if (audioMode == -1) {
            return false;
        }

        // Audio mode 1 counts as ready whatever is connected. Any mode other than -1 or 1 needs
        // the pro A2DP link, and profile mode 0 also needs the pro Aux line.
        if (audioMode == 1) {
            return true;
        } else {

            if (profile.mode == 0 && !isProAuxConnected) {
                //mode 0 requires the Aux line of the pro device
                return false;
            } else if (isProA2DPConnected) {
                // The pro device has to be the first, newest A2DP entry, not merely one of those
                // connected.
                return isProOutInMultiA2DP;
            }
        }

        return false;
    }

    public boolean isProAuxConnected() {
        return isProAuxConnected;
    }

    public boolean isPhoneAuxConnected() {
        return isPhoneAuxConnected;
    }

    public boolean isPhoneUsbConnected() {
        return isPhoneUsbConnected;
    }

    public boolean isProA2DPConnected() {
        return isProA2DPConnected;
    }

    public boolean isProHFPConnected() {
        return isProHFPConnected;
    }

    public boolean isOtherDeviceHFPConnected() {
        // True when two or more HFP devices are connected, or when at least one is connected and
        // none of them is the pro device.
        return isMultiHFPConnected || (!isProHFPConnected && !CollectionUtils.isEmpty(connectedHfpDeviceNames));
    }

    public boolean isOtherDeviceA2DPConnected() {
        return isMultiA2DPConnected || (!isProA2DPConnected && !CollectionUtils.isEmpty(connectedA2dpDeviceNames));
    }

    public boolean isMultiA2DPConnected() {
        return isMultiA2DPConnected;
    }

    public boolean isMultiHFPConnected() {
        return isMultiHFPConnected;
    }

    public boolean isProOutInMultiA2DP() {
        return isProOutInMultiA2DP;
    }

    @NonNull
    public List<String> getA2dpDeviceNames() {
        // The live internal list is returned, so callers that change it change this snapshot.
        return connectedA2dpDeviceNames;
    }

    @NonNull
    public List<String> getHfpDeviceNames() {
        return connectedHfpDeviceNames;
    }

    private void analyze() {
        if (CollectionUtils.isEmpty(audioDevices)) {
            return;
        }
        // Sorting first groups devices by priority. The manager inserts new devices at the head,
        // so within A2DP index 0 is the most recent.
        Collections.sort(audioDevices, TYPE_COMPARATOR);
        List<AudioDevice> a2DPDevices = new ArrayList<>();
        List<AudioDevice> hfpDevices = new ArrayList<>();
        for (AudioDevice device : audioDevices) {
            switch (device.type) {
                case AudioDevice.TYPE_AUX_PRO:
                    isProAuxConnected = true;
                    break;
                case AudioDevice.TYPE_AUX_PHONE:
                    isPhoneAuxConnected = true;
                    break;
                case AudioDevice.TYPE_USB:
                    isPhoneUsbConnected = true;
                    break;
                case AudioDevice.TYPE_A2DP:
                    a2DPDevices.add(device);
                    break;
                case AudioDevice.TYPE_HFP:
                    hfpDevices.add(device);
                    break;
                default:
            }
        }

        if (a2DPDevices.size() > 1) {
            isMultiA2DPConnected = true;
        }

        if (hfpDevices.size() > 1) {
            isMultiHFPConnected = true;
        }

        // The SPP command connection identifies the pro device; the active profile's address is
        // used only when that is empty.
        String sppDeviceAddress = BTMemoryCache.INSTANCE.getCommandSPPConnectedDeviceAddress();
        if (TextUtils.isEmpty(sppDeviceAddress)) {
            DeviceProfile profile = DeviceProfileManager.get().getActive();
            if (profile != null) {
                sppDeviceAddress = profile.address;
            }
        }
        for (int i = 0; i < a2DPDevices.size(); i++) {
            AudioDevice device = a2DPDevices.get(i);
            if (sppDeviceAddress != null && sppDeviceAddress.equals(device.address)) {
                isProA2DPConnected = true;
                // Index 0 is the most recently connected A2DP device, so this marks the pro device
                // as the current audio output.
                if (i == 0) {
                    isProOutInMultiA2DP = true;
                }
            }
            // Names can be null when the device was created without one.
            connectedA2dpDeviceNames.add(device.name);
        }

        for (int i = 0; i < hfpDevices.size(); i++) {
            AudioDevice device = hfpDevices.get(i);
            if (sppDeviceAddress != null && sppDeviceAddress.equals(device.address)) {
                isProHFPConnected = true;
            }
            connectedHfpDeviceNames.add(device.name);
        }
    }


    @Override
    public String toString() {
        return "AudioOutputDevice{" +
                "isProAuxConnected=" + isProAuxConnected +
                ", isPhoneAuxConnected=" + isPhoneAuxConnected +
                ", isPhoneUsbConnected=" + isPhoneUsbConnected +
                ", isProA2DPConnected=" + isProA2DPConnected +
                ", isProHFPConnected=" + isProHFPConnected +
                ", isMultiA2DPConnected=" + isMultiA2DPConnected +
                ", isMultiHFPConnected=" + isMultiHFPConnected +
                ", isProOutInMultiA2DP=" + isProOutInMultiA2DP +
                '}';
    }
}
