package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.bluetooth.BluetoothManager;

/**
 * Class for managing access to the headset state and audio chain.
 */
public abstract class Bluetooth {

    public interface HeadsetStateListener {
        /**
         * For indicating if a bluetooth headset is connected or disconnected.
         *
         * @param state the state of the connection, which is
         * {@link Bluetooth#HEADSET_STATE_CONNECTED} or {@link Bluetooth#HEADSET_STATE_DISCONNECTED}.
         */
        void onConnectionStateChanged(int state);

        /**
         * For indicating if an audio channel to a bluetooth headset is opened or closed.
         *
         * @param state the state of the audio connection, which is {@link Bluetooth#HEADSET_AUDIO_STATE_CONNECTED}
         * or {@link Bluetooth#HEADSET_AUDIO_STATE_DISCONNECTED}.
         */
        void onAudioStateChanged(int state);

        /**
         * Inform that a service is connected.
         *
         * @param connected true if the service is successfully connected or false otherwise.
         */
        void onServiceConnected(boolean connected);

        /**
         * Called when a service is disconnected.
         */
        void onServiceDisconnected();
    }

    /**
     * The state of the bluetooth headset connection is connected.
     */
    public static final int HEADSET_STATE_CONNECTED = 1;
    /**
     * The state of the bluetooth headset connection is disconnected.
     */
    public static final int HEADSET_STATE_DISCONNECTED = 0;

    /**
     * The state of the bluetooth headset audio channel is connected.
     */
    public static final int HEADSET_AUDIO_STATE_CONNECTED = 1;
    /**
     * The state of the bluetooth headset audio channel is disconnected.
     */
    public static final int HEADSET_AUDIO_STATE_DISCONNECTED = 0;

    protected Context mContext;
    protected HeadsetStateListener mListener;
    protected boolean mServiceConnected;
    protected boolean mHeadsetConnected;
    protected boolean mAudioConnected;

    protected boolean mStateReceiverRegistered;

    protected Bluetooth(Context context, HeadsetStateListener listener) {
        mContext = context;
        mListener = listener;
        // Runs before the receiver is registered, so a subclass override sees mContext and
        // mListener set but no receiver yet.
        createHeadset();

        IntentFilter filter = createFilter();
        // The receiver comes from the subclass; close() is expected to unregister it, and
        // mStateReceiverRegistered records that registration happened.
        mContext.registerReceiver(getStateReceiver(), filter);
        mStateReceiverRegistered = true;

        // Send the current state if we are already connected
        if (mServiceConnected) {
            // Subclasses may set mServiceConnected inside createHeadset(); only then is the
            // current headset state pushed to the listener from the constructor.
            mListener.onConnectionStateChanged(getHeadsetState());
        }
    }

    protected abstract void createHeadset();

    /**
     * @return Returns {@link #HEADSET_STATE_CONNECTED} if a bluetooth headset is attached to the device, or
     * {@link #HEADSET_STATE_DISCONNECTED} otherwise.
     */
    public abstract int getHeadsetState();

    /**
     * Returns true if a bluetooth headset is attached to the device and connected to the client code.
     */
    public abstract boolean startBluetoothSco();

    public abstract void stopBluetoothSco();

    /**
     * @return Returns {@link #HEADSET_AUDIO_STATE_CONNECTED} if a the audio channel is connected to the client code, or
     * {@link #HEADSET_AUDIO_STATE_DISCONNECTED} otherwise.
     */
    public abstract int getAudioState();

    protected abstract BroadcastReceiver getStateReceiver();

    protected abstract IntentFilter createFilter();

    /**
     * Stops listening for bluetooth state changes. This method is important to be called when the bluetooth receiver is
     * no longer used. Close is designed to be called when you know the Activity is going away (ie onDestroy()).
     */
    public abstract void close();

    /**
     * @return A list of device names of the bonded devices.
     */
    public abstract String[] getBondedDevices();

    /**
     * Indicates if the Bluetooth is enabled or disabled. Some APIs are available to call only when Bluetooth is
     * enabled.
     *
     * @return True if bluetooth is enabled, or false otherwise. If a bluetooth adapter not exists, returns false.
     */
    public boolean isEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // A device with no Bluetooth hardware reports disabled rather than failing.
        return (adapter != null) ? adapter.isEnabled() : false;
    }

    /**
     * Return the default BluetoothAdapter.
     *
     * @return A BluetoothAdapter that represents the Bluetooth adapter on this Android device, or null if Bluetooth is
     * not supported on this hardware platform.
     */
    protected BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    static void logDebug(String msg) {
        Log.d("DMT-Bluetooth", msg);
    }

    /**
     * @return The current playback stream for this bluetooth implementation.
     */
    public abstract int getPlaybackStream();

    /**
     * @return The current recording source for this bluetooth implementation
     */
    public abstract int getRecordingSource();

    /**
     * Factory method for creating the correct Bluetooth instance for the SDK version we are running.
     */
    public static Bluetooth createInstance(Context context, BluetoothManager.BluetoothAudioConnection connection,
            HeadsetStateListener listener) {
        Bluetooth bt;
        int sdk = AndroidVersion.SDK;
        
        // A null connection means automatic selection by SDK level; any explicit value overrides
        // the SDK level entirely.
        if (connection == null) {
            // No connection type requested: select one from the SDK version.
            if (sdk >= 8 && !AndroidVersion.IS_BROKEN_HTC) {
                // For example SDK 8 to 10 give LegacyBluetooth2,
                // and SDK 11 or above gives BluetoothHeadsetController.
                if (sdk < 9) {
                    bt = new LegacyBluetooth2(context, listener);
                } else if (sdk < 11) {
                    bt = new LegacyBluetooth2(context, listener);
                } else {
                    bt = new BluetoothHeadsetController(context, listener);
                }
            } else {
                bt = new LegacyFallbackBluetooth(context, listener);
            }
        } else if (connection == BluetoothManager.BluetoothAudioConnection.AUDIO_MANAGER_SCO) {
            bt = new LegacyBluetooth2(context, listener);
        } else if (connection == BluetoothManager.BluetoothAudioConnection.SCO_WITH_VIRTUAL_VOICE_CALL) {
            bt = new Headset43Bluetooth(context, listener);
        } else {
            // Any connection value other than the two handled above maps to
            // BluetoothHeadsetController.
            bt = new BluetoothHeadsetController(context, listener);
        }

        Log.i("DMT-Bluetooth", "createInstance() returns " + bt + "> for SDK version " + sdk);
        return bt;
    }
}
