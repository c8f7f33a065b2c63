package com.nortetia.roav.charger.viva.device;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.presettings.AudioModeSelectActivity;
import com.nortetia.roav.charger.viva.ui.presettings.ProAudioModeSelectActivity;

/**
 * 用于对不同设备之间进行特殊处理的工程类。
 */
public class MultiDeviceUIManager {
    /**
     * 获取当前已连接（已选择）的设备类型。
     * @return 当前已连接（已选择）的设备类型，可能为{@code null}，表明没有连接或已断开连接。
     */
    private static DeviceType getActiveDeviceType() {
        DeviceProfile activeProfile = DeviceProfileManager.get().getActive();
        return activeProfile != null ? activeProfile.type : null;
    }

    public static boolean isNeedShowUpdateSuggestDialog() {
        DeviceType type = MultiDeviceUIManager.getActiveDeviceType();
        // Null type (no active profile) yields false.
        return type == DeviceType.VIVA;
    }

    public static void toSelectModeInScanActivity(@NonNull Activity activity) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile == null) {
            return;
        }
        if (profile.type == DeviceType.VIVA) {
            activity.startActivity(new Intent(activity, AudioModeSelectActivity.class));
        }
        else {
            activity.startActivity(new Intent(activity, ProAudioModeSelectActivity.class));
        }
        // Only the scan flow closes the caller; the settings flow below leaves it on the back
        // stack.
        activity.finish();
    }

    public static void toSelectModeInSettingsActivity(@NonNull Activity activity) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile == null) {
            return;
        }
        Intent intent = new Intent();
        // Passes the current mode, possibly -1, so the screen can preselect it;
        // EXTRA_IS_INITIALIZE false marks it as a settings change rather than first setup.
        intent.putExtra("EXTRA_SELECT_MODE", profile.mode);
        if (profile.type == DeviceType.VIVA) {
            intent.setClass(activity, AudioModeSelectActivity.class);
        }
        else {
            intent.setClass(activity, ProAudioModeSelectActivity.class);
        }
        intent.putExtra("EXTRA_IS_INITIALIZE", false);
        activity.startActivity(intent);
    }

    public static int getAuxPairLayout() {
        DeviceType type = MultiDeviceUIManager.getActiveDeviceType();
        // With no active profile the PRO layout is chosen, since only VIVA maps to the non-PRO
        // layout.
        return type == DeviceType.VIVA ? R.layout.activity_auxpair : R.layout.activity_pro_auxpair;
    }

    public static int getAuxPairTitle() {
        DeviceType type = MultiDeviceUIManager.getActiveDeviceType();
        // The same fallback applies here: a null type picks the PRO title.
        return type == DeviceType.VIVA ? R.string.mode_aux_in : R.string.mode_aux;
    }

    public static boolean isNeedToUpdateSelectMode(DeviceProfile profile) {
        return (profile != null && profile.type == DeviceType.VIVA_PRO);
    }

    public static boolean isNeedToShowAudioState() {
        DeviceType type = MultiDeviceUIManager.getActiveDeviceType();
        return type == DeviceType.VIVA_PRO;
    }
}
