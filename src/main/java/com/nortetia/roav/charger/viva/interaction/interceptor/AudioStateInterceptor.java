package com.nortetia.roav.charger.viva.interaction.interceptor;

import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.audio.AudioOutputDevice;
import com.nortetia.roav.charger.viva.audio.AudioOutputDeviceManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppState;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.presettings.AudioConnectFailActivity;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * 识别时音频状态检测
 */
public class AudioStateInterceptor extends BaseSpeechRecognizeInterceptor {

    private Context mContext;
    private SPHelper mSPHelper;
    private CommandSppManager mCommandSppManager;

    public AudioStateInterceptor(Context context) {
        super();
        mContext = context;
        mSPHelper = SPHelper.get(mContext, "f4-app");
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    public boolean intercept(int type) {
        DeviceProfile active = DeviceProfileManager.get().getActive();
        if (active == null) {
            return true;
        }

        if (!MultiDeviceUIManager.isNeedToShowAudioState()) {
            return true;
        }

        // The checks inside each case run in order and the first one that fails returns false, so
        // for example an extra A2DP device is reported before a missing own A2DP link.
        switch (active.mode) {

            // FM mode
            case 3: {
                AudioOutputDevice outputDevice = AudioOutputDeviceManager.get().getOutputDevice();

                if (outputDevice.isOtherDeviceA2DPConnected()) {
                    speak(R.raw.other_bluetooth_conflicts_detected_recommend_you_switching_to_bluetooth_mode, 0);
                    mCommandSppManager.sendString("alexa:server-off");
                    showConnectionSuggestion();
                    Tracker.sendEvent("WakeUp_No-VIVA_Device_Connected");
                    BTLog.e("has other no-viva device connected at fm mode");
                    return false;
                }

                if (!outputDevice.isProA2DPConnected()) {
                    speak(R.raw.other_please_connect_roav_viva_in_your_phones_bluetooth_settings_make_sure_the_audio_output_is_, 0);
                    mCommandSppManager.sendString("alexa:server-off");
                    showAudioConnectionFail();
                    Tracker.sendEvent("WakeUp_A2DPUnConnect");
                    BTLog.e("A2DP  not connected at fm mode");
                    return false;
                }

                // In mode 3 an AUX cable that is plugged in is a failure, while in mode 0 below an
                // unplugged cable is.
                if (outputDevice.isProAuxConnected()) {
                    speak(R.raw.other_please_unplug_the_aux_cable_from_roav_viva_first, 0);
                    mCommandSppManager.sendString("alexa:server-off");
                    promptUnPlugAuxLine();
                    Tracker.sendEvent("WakeUp_FMMode_Aux_PlugIn");
                    BTLog.e("unplug the aux line at fm mode");
                    return false;
                }
                // Multiple HFP links only show a hint and never block the wakeup.
                if (outputDevice.isMultiHFPConnected()){
                    showMultiHFPConnected();
                    Tracker.sendEvent("WakeUp_Multi_HFP");
                    // This log text says aux mode even though the branch is mode 3.
                    BTLog.e("multi hfp  connected at aux mode");
                }
            }

            break;


            // AUX mode
            case 0: {
                AudioOutputDevice outputDevice = AudioOutputDeviceManager.get().getOutputDevice();

                if (outputDevice.isOtherDeviceA2DPConnected()) {
                    speak(R.raw.other_bluetooth_conflicts_detected_recommend_you_switching_to_bluetooth_mode, 0);
                    mCommandSppManager.sendString("alexa:server-off");
                    BTLog.e("has other no-viva device connected at aux mode");
                    showConnectionSuggestion();
                    Tracker.sendEvent("WakeUp_No-VIVA_Device_Connected");
                    return false;
                }

                if (!outputDevice.isProA2DPConnected()) {
                    speak(R.raw.other_please_connect_roav_viva_in_your_phones_bluetooth_settings_make_sure_the_audio_output_is_, 0);
                    mCommandSppManager.sendString("alexa:server-off");
                    showAudioConnectionFail();
                    Tracker.sendEvent("WakeUp_A2DPUnConnect");
                    BTLog.e("A2DP  not connected at aux mode");
                    return false;
                }

                if (!outputDevice.isProAuxConnected()) {
                    speak(R.raw.other_please_use_the_aux_cable_to_connect_roav_viva_and_your_car_stereo_to_play_audio, 0);
                    mCommandSppManager.sendString("alexa:server-off");
                    showAuxLineUnPlugin();
                    Tracker.sendEvent("WakeUp_AuxMode_Aux_PlugOut");
                    BTLog.e("aux line  not connected at aux mode");
                    return false;
                }

                if (outputDevice.isMultiHFPConnected()){
                    showMultiHFPConnected();
                    Tracker.sendEvent("WakeUp_Multi_HFP");
                    BTLog.e("multi hfp  connected at aux mode");
                }
            }

            break;
        }

        return true;
    }

    /**
     * 多个HFP连接提示
     */
    private void showMultiHFPConnected() {
        // Each of these screens opens only when the app is in the foreground or the
        // voice-activated setting is on; otherwise the spoken prompt is the only feedback.
        if (AppState.isAppInForeground() || mSPHelper.getBoolean("settings_voice_active_app")) {
            Intent intent = new Intent(mContext, AudioConnectFailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Context
            // that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // tips_species tells AudioConnectFailActivity which tip to show; the values used here
            // are 1, 2, 4, 5 and 6.
            intent.putExtra("tips_species", 6);
            mContext.startActivity(intent);
        }
    }


    private void showAudioConnectionFail() {
        if (AppState.isAppInForeground() || mSPHelper.getBoolean("settings_voice_active_app")) {
            Intent intent = new Intent(mContext, AudioConnectFailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tips_species", 1);
            mContext.startActivity(intent);
        }
    }

    private void showConnectionSuggestion() {
        if (AppState.isAppInForeground() || mSPHelper.getBoolean("settings_voice_active_app")) {
            Intent intent = new Intent(mContext, AudioConnectFailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tips_species", 5);
            mContext.startActivity(intent);
        }
    }

    private void showAuxLineUnPlugin() {
        if (AppState.isAppInForeground() || mSPHelper.getBoolean("settings_voice_active_app")) {
            Intent intent = new Intent(mContext, AudioConnectFailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tips_species", 2);
            mContext.startActivity(intent);
        }
    }

    private void promptUnPlugAuxLine() {
        if (AppState.isAppInForeground() || mSPHelper.getBoolean("settings_voice_active_app")) {
            Intent intent = new Intent(mContext, AudioConnectFailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tips_species", 4);
            mContext.startActivity(intent);
        }
    }

}
