package com.nortetia.roav.charger.viva.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.home.event.A2DPConnectionEvent;
import com.nortetia.roav.charger.viva.interaction.event.PlaySilenceHeartbeatSoundEvent;
import com.nortetia.roav.utils.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Reports A2DP sinks to the manager from three sources: the playing-state broadcast,
 * A2DPConnectionEvent posts, and a one-time query of already connected devices in watch.
 */
class A2DPAudioDeviceWatcher extends AbstractAudioDeviceWatcher {

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which never equals STATE_PLAYING, so such broadcasts are
            // ignored.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            if (state == BluetoothA2dp.STATE_PLAYING) {

                final BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (remoteDevice == null) {
                    return;
                }

                // Only the start of playback is reported here; the move back to not playing sends
                // nothing, so disconnects come only from A2DPConnectionEvent.
                notifyAudioDeviceConnected(createAudioDevice(remoteDevice));
            }
        }
    };

    private Handler mHandler;

    A2DPAudioDeviceWatcher(AudioOutputDeviceManager.OnAudioDeviceStateChangedListener listener) {
        super(listener);
    }

    @Override
    void watch(Context context) {
        // The handler is created on the thread calling watch, so that thread needs a Looper.
        mHandler = new Handler();
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        context.registerReceiver(mBroadcastReceiver, filter);
        // Devices connected before watch ran are reported as connected here; the manager drops
        // repeats of the last reported device.
        BTManager.getInstance(context).queryConnectedDevices(BluetoothProfile.A2DP, list -> {
            CollectionUtils.forEach(list, device -> notifyAudioDeviceConnected(createAudioDevice(device)));

            //more than one device connected, then play silence heartbeat
            if (list != null && list.size() > 1) {
                // The silence heartbeat is posted 100 ms later, and only when more than one A2DP
                // device is connected.
                mHandler.postDelayed(() -> EventBus.getDefault().post(new PlaySilenceHeartbeatSoundEvent()), 100L);
            }
        });
    }

    @Override
    void unwatch(Context context) {
        // Unregisters from EventBus and the broadcast; a pending delayed heartbeat is not
        // cancelled.
        EventBus.getDefault().unregister(this);
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Subscribe
    public void onReceiveConnectionChanged(A2DPConnectionEvent event) {
        if (event.isA2DPConnected) {
            notifyAudioDeviceConnected(createAudioDevice(event.mDevice));
        } else {
            notifyAudioDeviceDisconnected(createAudioDevice(event.mDevice));
        }
        BTLog.v("A2DPAudioDeviceWatcher", "a2dp connnect state = " + event.isA2DPConnected);
    }

    /**
     * Returns null without the Bluetooth connect permission, and the manager then ignores the
     * event.
     */
    private AudioDevice createAudioDevice(BluetoothDevice device) {
        boolean permission = CheckPermission.checkBlueConnectPermission();
        if (!permission){
            return null;
        }
        // A null device still yields an AudioDevice, with null name and address.
        return new AudioDevice(AudioDevice.TYPE_A2DP, device == null ? null : device.getName(),
                device == null ? null : device.getAddress());
    }

}
