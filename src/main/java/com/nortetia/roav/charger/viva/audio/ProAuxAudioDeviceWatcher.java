package com.nortetia.roav.charger.viva.audio;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;

class ProAuxAudioDeviceWatcher extends AbstractAudioDeviceWatcher {

    /**
     * Shared receiver instance, so unwatch removes exactly the receiver that watch registered.
     */
    private CommandStringReceiver mAuxReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String cmd, BluetoothDevice sender) {
            // Null or empty commands are ignored; any other string that is not plugin or plugout
            // is dropped.
            if(TextUtils.isEmpty(cmd)) return;
            // device type 3 is the AUX output
            if("device:aux:plugin".equals(cmd)){
                // Each event builds a new AudioDevice with only type 3, so matching on the
                // listener side cannot rely on identity.
                notifyAudioDeviceConnected(new AudioDevice(3, null, null));
            }else if("device:aux:plugout".equals(cmd)){
                notifyAudioDeviceDisconnected(new AudioDevice(3, null, null));
            }
        }
    };

    ProAuxAudioDeviceWatcher(AudioOutputDeviceManager.OnAudioDeviceStateChangedListener listener) {
        super(listener);
    }

    @Override
    void watch(Context c) {
        CommandSppManager.getInstance().receive(mAuxReceiver);
    }

    @Override
    void unwatch(Context c) {
        CommandSppManager.getInstance().unreceive(mAuxReceiver);
    }
}
