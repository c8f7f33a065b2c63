package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;

/**
 * Variant on BluetoothHeadsetLegacy that can skip SCO and play over the music stream when
 * AndroidVersion says so.
 */
final class LegacyFallbackBluetooth extends Bluetooth {
    private BroadcastReceiver stateReceiver;
    private BluetoothHeadsetLegacy.ServiceListener serviceListener;
    BluetoothHeadsetLegacy headset;

    public LegacyFallbackBluetooth(Context context, HeadsetStateListener headsetStateListener) {
        super(context, headsetStateListener);
    }

    @Override
    protected final void createHeadset() {
        if (serviceListener == null) {
            serviceListener = new LegacyFallbackServiceListener(this);
        }
        headset = new BluetoothHeadsetLegacy(mContext, serviceListener);
    }

    @Override
    public final int getHeadsetState() {
        return (mHeadsetConnected ? 1 : 0);
    }

    @Override
    public final int getAudioState() {
        return (mAudioConnected ? 1 : 0);
    }

    @Override
    public final int getPlaybackStream() {
        // This choice must stay in step with startBluetoothSco and stopBluetoothSco, which do
        // nothing in music-stream mode.
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            return Audio.MUSIC_STREAM;
        } else {
            return Audio.BLUETOOTH_STREAM;
        }
    }

    @Override
    public final int getRecordingSource() {
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean startBluetoothSco() {
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            // In music-stream mode no SCO link is requested and the call always reports success.
            return true;
        }
        // The result of startVoiceRecognition() is not used; the audio state follows the broadcast intents.
        headset.startVoiceRecognition();
        return true;
    }

    @Override
    public final void stopBluetoothSco() {
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            return;
        }
        // Here, and not in startBluetoothSco, the code checks for null, so stopping after close()
        // does nothing.
        if (headset != null) {
            headset.stopVoiceRecognition();
        }
    }

    @Override
    public final void close() {
        // The flag is cleared first so a repeated close() does not unregister twice.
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
                    if (action.equals(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED)) {
                        int state = intent.getIntExtra(BluetoothHeadsetLegacy.EXTRA_STATE, -1);
                        logDebug("Bluetooth state changed: " + state);
                        {
                            boolean isConnected = (state == BluetoothHeadsetLegacy.STATE_CONNECTED);
                            // Notifies only on a real change; a missing extra reads as -1 and
                            // counts as disconnected.
                            if (mHeadsetConnected != isConnected) {
                                mHeadsetConnected = isConnected;
                                if (mListener != null) {
                                    mListener.onConnectionStateChanged(getHeadsetState());
                                }
                            }
                        }
                    } else if (action.equals(BluetoothHeadsetLegacy.ACTION_AUDIO_STATE_CHANGED)) {
                        int state = intent.getIntExtra(BluetoothHeadsetLegacy.EXTRA_AUDIO_STATE, -1);
                        logDebug("Bluetooth audio state changed: " + state);
                        // Only the connected and disconnected values change the flag; anything
                        // else, including a missing extra, is ignored.
                        if ((state == BluetoothHeadsetLegacy.AUDIO_STATE_CONNECTED)
                                || (state == BluetoothHeadsetLegacy.AUDIO_STATE_DISCONNECTED)) {
                            boolean isConnected = (state == BluetoothHeadsetLegacy.AUDIO_STATE_CONNECTED);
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
        localIntentFilter.addAction(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED);
        localIntentFilter.addAction(BluetoothHeadsetLegacy.ACTION_AUDIO_STATE_CHANGED);
        return localIntentFilter;
    }
}
