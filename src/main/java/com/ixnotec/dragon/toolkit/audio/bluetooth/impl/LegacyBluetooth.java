package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.Set;

/**
 * Bluetooth variant that drives SCO through AudioManager and tracks headset state through
 * BluetoothHeadsetLegacy broadcasts and the literal SCO audio-state action.
 */
final class LegacyBluetooth extends Bluetooth {
    private BroadcastReceiver stateReceiver;
    private BluetoothHeadsetLegacy.ServiceListener serviceListener;
    private AudioManager audioManager;
    BluetoothHeadsetLegacy headset;

    public LegacyBluetooth(Context context, HeadsetStateListener headsetStateListener) {
        super(context, headsetStateListener);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final int getHeadsetState() {
        // Reports the cached flag as 1 or 0; the flag changes only in the receiver and the service
        // listener, so it can lag the real headset state.
        return (mHeadsetConnected ? 1 : 0);
    }

    @Override
    public final int getAudioState() {
        return (mAudioConnected ? 1 : 0);
    }

    @Override
    public final int getPlaybackStream() {
        return Audio.VOICE_CALL_STREAM;
    }

    @Override
    public final int getRecordingSource() {
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean startBluetoothSco() {
        // Routing is switched on before SCO is started, and stopBluetoothSco undoes both steps in
        // the same order.
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        Log.d("DMT-Bluetooth", "called void mAudioManager.startBluetoothSco");
        // Always true, because the void AudioManager call gives no result; callers learn whether
        // audio came up only through the SCO broadcast.
        return true;
    }

    @Override
    public final void stopBluetoothSco() {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    @Override
    public final void close() {
        // The flag is cleared before unregistering, so a second close() does not unregister the
        // same receiver twice.
        if (mStateReceiverRegistered) {
            mStateReceiverRegistered = false;
            mContext.unregisterReceiver(stateReceiver);
        }
        if (headset != null) {
            // Any failure from closing the headset is swallowed so that close() always ends with
            // headset set to null.
            try {
                headset.close();
            } catch (Throwable e) {}

            headset = null;
        }
    }

    @Override
    public final String[] getBondedDevices() {
        BluetoothAdapter adapter = this.getBluetoothAdapter();
        // Null means no adapter or no bonded set, which callers must tell apart from an empty
        // array meaning no paired devices.
        if (adapter == null) {
            return null;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null) {
            return null;
        }
        String[] deviceList = new String[bondedDevices.size()];
        int i = 0;
        for (BluetoothDevice device : bondedDevices) {
            String name = device.getName();
            // Devices without a readable name are listed by address, so each entry is non-null.
            deviceList[i++] = (name != null) ? name : device.getAddress();
        }
        return deviceList;
    }

    @Override
    protected final BroadcastReceiver getStateReceiver() {
        // Created once and reused, so close() unregisters the same instance that was registered.
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    logDebug("onReceive(), action = " + action);
                    if (action.equals(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED)) {
                        int state = intent.getIntExtra(BluetoothHeadsetLegacy.EXTRA_STATE, -1);
                        logDebug("Bluetooth state changed: " + state);
                        boolean isConnected = (state == BluetoothHeadsetLegacy.STATE_CONNECTED);
                        // Listeners hear only real transitions; a repeated state in a broadcast
                        // stays silent. A missing extra reads as -1 and counts as disconnected.
                        if (mHeadsetConnected != isConnected) {
                            mHeadsetConnected = isConnected;
                            if (mListener != null) {
                                mListener.onConnectionStateChanged(getHeadsetState());
                            }
                        }
                    } else if (action.equals("android.media.SCO_AUDIO_STATE_CHANGED")) {
                        int state = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
                        logDebug("Bluetooth audio state changed: " + state);
                        // Only 1, 0 and the missing-extra default -1 update the flag; any other
                        // value is ignored and leaves mAudioConnected as it was.
                        if ((state == 1) || (state == 0) || (state == -1)) {
                            boolean isConnected = (state == 1);
                            if (mAudioConnected != isConnected) {
                                mAudioConnected = isConnected;
                                if (mListener != null) {
                                    mListener.onAudioStateChanged(getAudioState());
                                }
                            }
                        }
                    }
                }
            };
        }
        return stateReceiver;
    }

    @Override
    protected final void createHeadset() {
        if (serviceListener == null) {
            // The listener is made once and kept, so recreating the headset reuses the same
            // callback object.
            serviceListener = new LegacyServiceListener(this);
        }
        headset = new BluetoothHeadsetLegacy(mContext, serviceListener);
    }

    @Override
    protected final IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // These two actions must match the branches in getStateReceiver, or those branches never
        // run.
        intentFilter.addAction(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
        return intentFilter;
    }
}
