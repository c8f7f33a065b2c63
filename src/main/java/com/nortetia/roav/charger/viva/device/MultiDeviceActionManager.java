package com.nortetia.roav.charger.viva.device;

import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.charger.viva.audio.AudioOutputDevice;
import com.nortetia.roav.charger.viva.audio.AudioOutputDeviceManager;
import com.nortetia.roav.utils.system.AudioOutputManager;
import com.nortetia.roav.utils.system.AudioUtils;

/**
 * 用于对不同设备之间进行特殊处理的工程类。
 */
public class MultiDeviceActionManager {
    /**
     * 获取当前已连接（已选择）的设备类型。
     * @return 当前已连接（已选择）的设备类型，可能为{@code null}，表明没有连接或已断开连接。
     */
    private static DeviceType getActiveDeviceType() {
        DeviceProfile activeProfile = DeviceProfileManager.get().getActive();
        return activeProfile != null ? activeProfile.type : null;
    }

    public static boolean isAudioConnected() {
        final AudioOutputManager mOutputManager = AudioUtils.getOutputManager(BaseApplication.getContext());
        final DeviceProfile active = DeviceProfileManager.get().getActive();
        // Only VIVA PRO in AUX or FM mode checks the device's own links: AUX needs both A2DP and
        // AUX connected, FM needs only A2DP.
        if (active != null && active.type == DeviceType.VIVA_PRO) {
            AudioOutputDevice outputDevice = AudioOutputDeviceManager.get().getOutputDevice();
            if (active.mode == DeviceProfile.OUTPUT_MODE_AUX) {
                return outputDevice.isProA2DPConnected() && outputDevice.isProAuxConnected();
            }
            else if (active.mode == DeviceProfile.OUTPUT_MODE_FM) {
                return outputDevice.isProA2DPConnected();
            }
        }
        // All other cases count as connected whenever audio is not routed to the phone speaker.
        return !mOutputManager.isSpeakerOutput();
    }

    /**
     * 是否不需要检测音频连接状态。
     * @return              {@code true}，表示不需要。
     */
    public static boolean isNotNeedToCheckAudioConnection() {
        DeviceType type = MultiDeviceActionManager.getActiveDeviceType();
        // With no active profile, checking is also skipped.
        return type == null || type == DeviceType.VIVA;
    }
}
