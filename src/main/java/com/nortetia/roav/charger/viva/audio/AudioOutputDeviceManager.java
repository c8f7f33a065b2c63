package com.nortetia.roav.charger.viva.audio;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps the list of connected audio devices and publishes an AudioOutputDevice
 * snapshot whenever the list changes.
 */
public final class AudioOutputDeviceManager {

    private List<AudioDevice> mConnectedAudioDevices;
    private List<AbstractAudioDeviceWatcher> mWatchers = new ArrayList<>();
    private List<OnAudioOutputChangedListener> mListeners;

    private AudioOutputDevice mAudioOutputDevice;

    private ChargerConnectionListener mChargerConnectionListener = new ChargerConnectionListener() {
        private BluetoothDevice mLastConnectedDevice;

        @Override
        public void onConnected(String target, BluetoothDevice device) {
            // A new charger target rebuilds the snapshot without notifying the listeners, since a
            // different SPP device changes which entry counts as pro.
            if (mLastConnectedDevice == null || !mLastConnectedDevice.equals(device)) {
                //切换了不同的服务目标
                mAudioOutputDevice = new AudioOutputDevice(new ArrayList<>(mConnectedAudioDevices));
            }
            mLastConnectedDevice = device;
        }

        @Override
        public void onConnecting(String target, BluetoothDevice device) {

        }

        @Override
        public void onDisconnecting(String target, BluetoothDevice device, boolean fromUser) {

        }

        @Override
        public void onDisconnected(String target, BluetoothDevice device, boolean fromUser) {

        }
    };

    private static final class Holder {
        private final static AudioOutputDeviceManager INSTANCE = new AudioOutputDeviceManager();

        private Holder() {

        }
    }

    public static AudioOutputDeviceManager get() {
        return Holder.INSTANCE;
    }

    private AudioOutputDeviceManager() {
        // Each watcher gets its own listener, so the duplicate filtering is tracked per source.
        mWatchers.add(new A2DPAudioDeviceWatcher(new InnerAudioDeviceStateChangedListener()));
        mWatchers.add(new HFPAudioDeviceWatcher(new InnerAudioDeviceStateChangedListener()));

        //关于Aux的状态监听方式，需要根据具体的逻辑实现方法
        mWatchers.add(new PhoneAuxAudioDeviceWatcher(new InnerAudioDeviceStateChangedListener()));
        mWatchers.add(new ProAuxAudioDeviceWatcher(new InnerAudioDeviceStateChangedListener()));
        mWatchers.add(new USBAudioDeviceWatcher(new InnerAudioDeviceStateChangedListener()));

        mListeners = new ArrayList<>();
        mConnectedAudioDevices = new ArrayList<>();
        // Starts as an empty snapshot so that getOutputDevice never returns null.
        mAudioOutputDevice = new AudioOutputDevice(null);
    }

    @NonNull
    public AudioOutputDevice getOutputDevice() {
        return mAudioOutputDevice;
    }

    public void registerAudioOutputChangedListener(OnAudioOutputChangedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterAudioOutputChangedListener(OnAudioOutputChangedListener listener) {
        mListeners.remove(listener);
    }

    void attach(Context context) {
        ChargerConnectionManager.getInstance().registerConnectionListener(mChargerConnectionListener);
        for (AbstractAudioDeviceWatcher watcher : mWatchers) {
            watcher.watch(context);
        }
    }

    void detach(Context context) {
        ChargerConnectionManager.getInstance().unregisterConnectionListener(mChargerConnectionListener);
        for (AbstractAudioDeviceWatcher watcher : mWatchers) {
            watcher.unwatch(context);
        }
    }

    private List<AudioDevice> findAudioDeviceByTypeAndAddress(int deviceType, String address) {
        List<AudioDevice> audioDevices = new ArrayList<>();
        for (AudioDevice device : mConnectedAudioDevices) {
            // Requires a non-empty address; a device with an empty address is never matched, and
            // so is never replaced.
            if (deviceType == device.type && !TextUtils.isEmpty(address) && address.equals(device.address)) {
                audioDevices.add(device);
            }
        }
        return audioDevices;
    }

    private List<AudioDevice> findAudioDeviceByType(int deviceType) {
        List<AudioDevice> audioDevices = new ArrayList<>();
        for (AudioDevice device : mConnectedAudioDevices) {
            if (deviceType == device.type) {
                audioDevices.add(device);
            }
        }
        return audioDevices;
    }

    private void syncAudioOutputDevice() {
        AudioOutputDevice oldDevice = mAudioOutputDevice;
        // The snapshot sorts its list, so a copy keeps mConnectedAudioDevices in arrival order.
        AudioOutputDevice currentDevice = new AudioOutputDevice(new ArrayList<>(mConnectedAudioDevices));
        if (!oldDevice.equals(currentDevice)) {
            mAudioOutputDevice = currentDevice;
            // Listeners are copied so they can unregister from within onChanged.
            List<OnAudioOutputChangedListener> listeners = new ArrayList<>(mListeners);
            for (OnAudioOutputChangedListener listener : listeners) {
                listener.onChanged(currentDevice);
            }
            BTLog.v("Audio output device changed " + mAudioOutputDevice);
        }
    }

    private class InnerAudioDeviceStateChangedListener implements OnAudioDeviceStateChangedListener {
        private AudioDevice mLastConnectAudioDevice;
        private AudioDevice mLastDisconnectAudioDevice;

        @Override
        public void onConnected(@Nullable AudioDevice audioDevice) {
            if (audioDevice == null) {
                return;
            }

            mLastDisconnectAudioDevice = null; //reset last onDisconnected audio device

            // Consecutive identical connects are ignored. Any disconnect clears this guard, and so
            // does a connect of another device.
            if (mLastConnectAudioDevice != null && mLastConnectAudioDevice.equals(audioDevice)) {
                return;
            }
            switch (audioDevice.type) {
                case AudioDevice.TYPE_A2DP:
                case AudioDevice.TYPE_HFP:
                    List<AudioDevice> findDevice = findAudioDeviceByTypeAndAddress(audioDevice.type, audioDevice.address);
                    if (!CollectionUtils.isEmpty(findDevice)) {
                        //的默认把前一条数据清除
                        mConnectedAudioDevices.remove(findDevice.get(0));
                    }

                    /**
                     *
                     * 后连接的，放在队列的第一位，也正好符合优先级
                     */
                    mConnectedAudioDevices.add(0, audioDevice);
                    break;
                case AudioDevice.TYPE_AUX_PRO:
                case AudioDevice.TYPE_AUX_PHONE:
                case AudioDevice.TYPE_USB:
                    // Aux and USB are single instances, so a second connect of the same type is
                    // ignored.
                    if (CollectionUtils.isEmpty(findAudioDeviceByType(audioDevice.type))) {
                        mConnectedAudioDevices.add(0, audioDevice);
                    }
                    break;
                default:
                    break;
            }

            mLastConnectAudioDevice = audioDevice; //update last onConnected audio device

            syncAudioOutputDevice();
        }

        @Override
        public void onDisconnected(AudioDevice audioDevice) {
            if (audioDevice == null) {
                return;
            }

            // Clearing this lets the same device reconnect right after a disconnect.
            mLastConnectAudioDevice = null;

            if (mLastDisconnectAudioDevice != null && mLastDisconnectAudioDevice.equals(audioDevice)) {
                return;
            }
            List<AudioDevice> copyList = new ArrayList<>(mConnectedAudioDevices);
            for (AudioDevice device : copyList) {
                // Matches on type and address only, so entries with differing names are removed
                // together.
                if (audioDevice.type == device.type && TextUtils.equals(audioDevice.address, device.address)) {
                    mConnectedAudioDevices.remove(device);
                }
            }

            mLastDisconnectAudioDevice = audioDevice; //update last onDisconnected audio device

            syncAudioOutputDevice();
        }
    }

    interface OnAudioDeviceStateChangedListener {
        void onConnected(@Nullable AudioDevice audioDevice);

        void onDisconnected(AudioDevice audioDevice);
    }

    public interface OnAudioOutputChangedListener {
        void onChanged(@NonNull AudioOutputDevice audioOutputDevice);
    }
}
