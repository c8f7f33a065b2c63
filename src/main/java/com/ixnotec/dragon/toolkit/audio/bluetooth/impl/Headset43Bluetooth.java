package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Set;

/**
 * Variant built on BluetoothHeadset_4_3, starting SCO through headset voice recognition and not
 * through AudioManager.
 */
final class Headset43Bluetooth extends Bluetooth {
    private BroadcastReceiver stateReceiver;
    private BluetoothHeadset_4_3.ServiceListener serviceListener;
    BluetoothHeadset_4_3 headset;

    public Headset43Bluetooth(Context context, HeadsetStateListener headsetStateListener) {
        super(context, headsetStateListener);
    }

    @Override
    protected final void createHeadset() {
        if (serviceListener == null) {
            serviceListener = new Headset43ServiceListener(this);
        }
        headset = new BluetoothHeadset_4_3(mContext, serviceListener);
    }

    @Override
    public final int getHeadsetState() {
        // Unlike the other variants, this asks the headset for its live state and refreshes the
        // cached flag; it needs a non-null headset, so it throws after close().
        mHeadsetConnected = (headset.getState() == BluetoothHeadset_4_3.STATE_CONNECTED);
        return (mHeadsetConnected ? 1 : 0);
    }

    @Override
    public final int getAudioState() {
        return (mAudioConnected ? 1 : 0);
    }

    @Override
    public final int getPlaybackStream() {
        int stream = Audio.VOICE_CALL_STREAM;
        try {
            // The SCO stream constant is looked up by reflection, and when the field is missing or
            // unreadable the voice-call stream is used.
            stream = ReflectionFactory.getField("android.media.AudioManager", "STREAM_BLUETOOTH_SCO")
                    .getInt(null);
        } catch (Exception e) {
            Log.d("DMT-Bluetooth",
                    "getPlaybackStream, problem finding field STREAM_BLUETOOTH_SCO in class AudioManager");
        }
        Log.d("DMT-Bluetooth", "getPlaybackStream returns = " + stream);
        return stream;
    }

    @Override
    public final int getRecordingSource() {
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean startBluetoothSco() {
        // Opening SCO depends on the headset accepting voice recognition, so the result is passed
        // on to the caller.
        boolean result = headset.startVoiceRecognition();
        Log.d("DMT-Bluetooth", "mHeadset.startVoiceRecognition() returned " + result);
        return result;
    }

    @Override
    public final void stopBluetoothSco() {
        boolean result = headset.stopVoiceRecognition();
        Log.d("DMT-Bluetooth", "mHeadset.stopVoiceRecognition() returned " + result);
    }

    @Override
    public final void close() {
        Log.d("DMT-Bluetooth", "close()");
        // The flag is cleared before unregistering, so a second close() does not unregister the
        // receiver twice.
        if (mStateReceiverRegistered) {
            mStateReceiverRegistered = false;
            mContext.unregisterReceiver(stateReceiver);
        }
        if (headset != null) {
            // Errors from closing are ignored so the headset reference is always released.
            try {
                headset.close();
            } catch (Throwable e) {}

            headset = null;
        }
    }

    @Override
    public final String[] getBondedDevices() {
        BluetoothAdapter adapter = this.getBluetoothAdapter();
        // Null means no adapter or no bonded set, and is distinct from an empty array.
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
            // Unnamed devices fall back to their address.
            deviceList[i++] = (name != null) ? name : device.getAddress();
        }
        return deviceList;
    }

    @Override
    protected final BroadcastReceiver getStateReceiver() {
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(BluetoothHeadset_4_3.ACTION_STATE_CHANGED)) {
                        int state = intent.getIntExtra(BluetoothHeadset_4_3.EXTRA_STATE, -1);
                        logDebug("Bluetooth state changed: " + state);
                        {
                            boolean isConnected = (state == BluetoothHeadset_4_3.STATE_CONNECTED);
                            // Getting a headset state also rereads the live state through
                            // getHeadsetState, so listeners receive the value the headset reports
                            // now.
                            if (mHeadsetConnected != isConnected) {
                                mHeadsetConnected = isConnected;
                                if (mListener != null) {
                                    mListener.onConnectionStateChanged(getHeadsetState());
                                }
                            }
                        }
                    } else if (action.equals(BluetoothHeadset_4_3.ACTION_AUDIO_STATE_CHANGED)) {
                        int state = intent.getIntExtra(BluetoothHeadset_4_3.EXTRA_STATE, -1);
                        logDebug("Bluetooth audio state changed: " + state);
                        // CONNECTING is accepted but counts as not connected, so audio is marked
                        // up only at AUDIO_STATE_CONNECTED.
                        if ((state == BluetoothHeadset_4_3.AUDIO_STATE_DISCONNECTED)
                                || (state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTED)
                                || (state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTING)) {
                            boolean isConnected = (state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTED);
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
    protected final IntentFilter createFilter() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(BluetoothHeadset_4_3.ACTION_STATE_CHANGED);
        localIntentFilter.addAction(BluetoothHeadset_4_3.ACTION_AUDIO_STATE_CHANGED);
        return localIntentFilter;
    }
}
