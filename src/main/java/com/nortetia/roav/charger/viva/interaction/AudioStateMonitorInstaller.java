package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.audio.AudioOutputDevice;
import com.nortetia.roav.charger.viva.audio.AudioOutputDeviceManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.device.DeviceType;
import com.nortetia.roav.charger.viva.interaction.event.FinishAudioConnectionFailActivityEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches audio output routing for non-VIVA devices and closes the audio-connection-failure screen
 * when routing looks usable.
 */
public class AudioStateMonitorInstaller implements InteractionInstaller {
    private Context mContext;

    public AudioStateMonitorInstaller(Context context) {
        mContext = context;
    }

    private AudioOutputDeviceManager.OnAudioOutputChangedListener listener = new AudioOutputDeviceManager.OnAudioOutputChangedListener() {
        @Override
        public void onChanged(@NonNull AudioOutputDevice info) {
            judgmentAudioState(info);
        }
    };

    @Override
    public void install() {
        DeviceProfile deviceProfile = DeviceProfileManager.get().getActive();
        // VIVA devices skip monitoring, and so does registering the listener; a null active
        // profile still registers.
        if (deviceProfile != null && deviceProfile.type == DeviceType.VIVA) {
            return;
        } else {
            // The current output is checked once immediately, as the listener only reports later
            // changes.
            judgmentAudioState(AudioOutputDeviceManager.get().getOutputDevice());
            AudioOutputDeviceManager.get().registerAudioOutputChangedListener(listener);
        }
    }

    private void judgmentAudioState(AudioOutputDevice info) {
        DeviceProfile deviceProfile = DeviceProfileManager.get().getActive();
        if (deviceProfile == null) {
            return;
        }
        // Modes 0 and 3 behave alike; mode 1 closes the screen only when A2DP devices exist but
        // neither Pro profile is connected; other modes do nothing.
        switch (deviceProfile.mode) {
            case 0:
                EventBus.getDefault().post(new FinishAudioConnectionFailActivityEvent());
                boolean connected = ChargerConnectionManager.getInstance().isConnected();
                if (info.isProHFPConnected()) {
                    if (connected) {
                        if (DeviceProfileUtils.getCallControlDevice() == 1) {
                            // With Pro HFP up, the charger connected and call control device 1,
                            // the charger is told to disable its HFP.
                            CommandSppManager.getInstance().sendString("hfp:disable");
                        }
                    }
                }
                break;
            case 1:
                if (!CollectionUtils.isEmpty(info.getA2dpDeviceNames()) && !info.isProA2DPConnected() && !info.isProHFPConnected()) {
                    EventBus.getDefault().post(new FinishAudioConnectionFailActivityEvent());
                }
                break;
            case 3:
                EventBus.getDefault().post(new FinishAudioConnectionFailActivityEvent());
                boolean connected1 = ChargerConnectionManager.getInstance().isConnected();
                if (info.isProHFPConnected()) {
                    if (connected1) {
                        if (DeviceProfileUtils.getCallControlDevice() == 1) {
                            CommandSppManager.getInstance().sendString("hfp:disable");
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void uninstall() {
        AudioOutputDeviceManager.get().registerAudioOutputChangedListener(listener);
    }
}
