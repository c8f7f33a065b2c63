package com.nortetia.roav.charger.viva.audio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.Nullable;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.charger.viva.home.event.HEADSETConnectionEvent;
import com.nortetia.roav.utils.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

class HFPAudioDeviceWatcher extends AbstractAudioDeviceWatcher {

    HFPAudioDeviceWatcher(AudioOutputDeviceManager.OnAudioDeviceStateChangedListener listener) {
        super(listener);
    }

    @Override
    void watch(Context context) {
        EventBus.getDefault().register(this);
        // HFP has no broadcast receiver; later changes come only through HEADSETConnectionEvent.
        BTManager.getInstance(context).queryConnectedDevices(BluetoothProfile.HEADSET,
                list ->
                        CollectionUtils.forEach(list, device -> notifyAudioDeviceConnected(createAudioDevice(device))));

    }

    @Override
    void unwatch(Context context) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null without the Bluetooth connect permission, and the manager then drops it.
     */
    @Nullable
    private AudioDevice createAudioDevice(BluetoothDevice device) {
        boolean permission = CheckPermission.checkBlueConnectPermission();
        if (!permission){
            return null;
        }
        return new AudioDevice(AudioDevice.TYPE_HFP, device == null ? null : device.getName(),
                device == null ? null : device.getAddress());
    }

    @Subscribe
    public void onReceiveConnectionChanged(HEADSETConnectionEvent event) {
        if (event.isHEADSETConnected) {
            notifyAudioDeviceConnected(createAudioDevice(event.mDevice));
        } else {
            notifyAudioDeviceDisconnected(createAudioDevice(event.mDevice));
        }
    }
}
