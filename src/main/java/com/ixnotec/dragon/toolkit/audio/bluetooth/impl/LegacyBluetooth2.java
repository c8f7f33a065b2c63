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
 * Bluetooth backend that tracks headset and SCO audio state from broadcasts and a
 * BluetoothHeadsetLegacy service connection, reporting both as 1 or 0.
 */
final class LegacyBluetooth2 extends Bluetooth {
    BluetoothHeadsetLegacy headset;
    private AudioManager audioManager;
    private BluetoothHeadsetLegacy.ServiceListener serviceListener;
    private BroadcastReceiver stateReceiver;

    public LegacyBluetooth2(Context context, HeadsetStateListener listener) {
        super(context, listener);
        audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        Log.d("DMT-Bluetooth", "Bluetooth 2.2 created");
    }

    @Override
    public final int getHeadsetState() {
        // Reports 1 when connected and 0 otherwise, the same value passed to
        // onConnectionStateChanged.
        return mHeadsetConnected ? 1 : 0;
    }

    @Override
    public final int getAudioState() {
        return mAudioConnected ? 1 : 0;
    }

    @Override
    public final int getPlaybackStream() {
        int playbackStream;
        // When the music stream is used for Bluetooth, SCO is never started, so playback must not
        // go to the voice call stream.
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            playbackStream = Audio.MUSIC_STREAM;
            Log.d("DMT-Bluetooth", "Bluetooth 2.2 playback stream = MUSIC_STREAM");
        } else {
            playbackStream = Audio.VOICE_CALL_STREAM;
            Log.d("DMT-Bluetooth", "Bluetooth 2.2 playback stream = VOICE_CALL_STREAM");
        }
        return playbackStream;
    }

    @Override
    public final int getRecordingSource() {
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean startBluetoothSco() {
        // SCO is skipped entirely in music-stream mode; this still returns true so callers see
        // success.
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            return true;
        }
        // Routing is switched on before starting SCO, and stopBluetoothSco undoes both in the same
        // order.
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        return true;
    }

    @Override
    public final void stopBluetoothSco() {
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            return;
        }
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    @Override
    public final void close() {
        // The flag is cleared before unregistering, so a repeated close never unregisters the same
        // receiver twice.
        if (mStateReceiverRegistered) {
            mStateReceiverRegistered = false;
            mContext.unregisterReceiver(stateReceiver);
        }
        if (headset != null) {
            // Any failure from headset.close is swallowed, so headset is always cleared and close
            // can be called again.
            try {
                headset.close();
            } catch (Throwable t) {
                // intentionally blank
            }
            headset = null;
        }
    }

    @Override
    public final String[] getBondedDevices() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            // Returns null, not an empty array, when there is no adapter or no bonded set; callers
            // must check for null.
            return null;
        }
        final Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return null;
        }
        final String[] bonded = new String[devices.size()];
        int index = 0;
        for (BluetoothDevice device : devices) {
            String name = device.getName();
            // Falls back to the device address when a bonded device has no name, so no entry is
            // ever null.
            bonded[index++] = (name != null) ? name : device.getAddress();
        }
        return bonded;
    }

    @Override
    protected final BroadcastReceiver getStateReceiver() {
        // The receiver is created once and reused, so close unregisters the same instance that was
        // registered.
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (action.equals(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED)) {
                        // A missing state extra gives -1, which counts as disconnected.
                        final int newState = intent.getIntExtra(BluetoothHeadsetLegacy.EXTRA_STATE, -1);
                        logDebug("Bluetooth state changed: " + newState);
                        final boolean connected = (newState == BluetoothHeadsetLegacy.STATE_CONNECTED);
                        // The listener is told only on an actual change, so repeated broadcasts of
                        // the same state are silent.
                        if (mHeadsetConnected != connected) {
                            mHeadsetConnected = connected;
                            if (mListener != null) {
                                mListener.onConnectionStateChanged(getHeadsetState());
                            }
                        }
                    } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)) {
                        final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                        logDebug("Bluetooth audio state changed: " + state);
                        // Intermediate SCO states such as connecting are ignored; only connected,
                        // disconnected or a missing extra (-1, treated as disconnected) update the
                        // flag.
                        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED || state == -1) {
                            final boolean connected = (state == AudioManager.SCO_AUDIO_STATE_CONNECTED);
                            if (mAudioConnected != connected) {
                                mAudioConnected = connected;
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
        IntentFilter intentFilter = new IntentFilter(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    protected final void createHeadset() {
        // The listener is created once, but each call replaces headset with a new
        // BluetoothHeadsetLegacy.
        if (serviceListener == null) {
            serviceListener = new BluetoothHeadsetLegacy.ServiceListener() {
                @Override
                public final void onServiceConnected() {
                    LegacyBluetooth2.logDebug("BluetoothHeadset service connected mHeadset = " + LegacyBluetooth2.this.headset);
                    // If headset is null when the service connects, the connection is reported as
                    // failed and mServiceConnected stays false.
                    if (headset == null) {
                        if (mListener != null) {
                            mListener.onServiceConnected(false);
                        }
                    } else {
                        mServiceConnected = true;
                        // The initial headset state is taken from the service, since no broadcast
                        // may arrive for a headset that is already connected.
                        mHeadsetConnected = headset.getState() == BluetoothHeadsetLegacy.STATE_CONNECTED;
                        if (mListener != null) {
                            mListener.onServiceConnected(true);
                            mListener.onConnectionStateChanged(getHeadsetState());
                        }
                    }
                }

                @Override
                public final void onServiceDisconnected() {
                    LegacyBluetooth2.logDebug("BluetoothHeadset service disconnected");
                    // Unlike the other callbacks, this does not check mListener for null.
                    mListener.onServiceDisconnected();
                    mServiceConnected = false;
                }
            };
        }
        headset = new BluetoothHeadsetLegacy(mContext, serviceListener);
    }
}
