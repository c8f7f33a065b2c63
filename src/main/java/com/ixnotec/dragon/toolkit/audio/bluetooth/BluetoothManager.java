package com.ixnotec.dragon.toolkit.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixnotec.dragon.toolkit.Build;
import com.ixnotec.dragon.toolkit.audio.bluetooth.impl.Bluetooth;

/**
 * Provides access to app-specific Bluetooth features: headset connection state and
 * routing of audio over a Bluetooth SCO connection.
 * <p>
 * The manager is a singleton obtained with {@link #getInstance()}. It must be initialized
 * with {@link #initialize(Context, BluetoothListener)} and is ready to use once
 * {@link BluetoothListener#onBluetoothInitialized(int)} reports success.
 */
public class BluetoothManager implements Bluetooth.HeadsetStateListener {
    /**
     * Debug logging follows the toolkit build flag; warnings are logged regardless.
     */
    private static final boolean debugEnabled = Build.DEBUG;

    /**
     * Status codes passed to every BluetoothListener callback.
     */
    public class Status {
        /** The operation completed successfully. */
        public static final int SUCCESS               = 0;

        /** The operation failed due to time-out. */
        public static final int TIMEOUT               = 1;

        /** The operation failed for unspecified reasons. */
        public static final int UNSPECIFIED_REASON    = 2;

        /** The operation failed because the Bluetooth device is not connected. */
        public static final int DEVICE_NOT_CONNECTED  = 3;

        /** A pending audio connection was canceled by a disconnect command. */
        public static final int ABORTED_BY_CALLER     = 4;
    }
    
    /**
     * Holder class: the instance is created on first getInstance() call, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class SingletonHolder
    {
        private static final BluetoothManager INSTANCE = new BluetoothManager();
    }

    /**
     * This becomes true only in onServiceConnected(true), not in initialize(). Every checked
     * method throws until the service has reported success.
     */
    private boolean      initialized;
    private Bluetooth    bluetooth;
    private Handler      handler;
    private int          connectTimeout;
    private Runnable     connectTimeoutTask;
    private Runnable     disconnectTimeoutTask;

    private BluetoothListener listener;
    private Runnable             releaseTask;
    
    /**
     * Selects the method the Bluetooth implementation uses to connect audio.
     */
    public enum BluetoothAudioConnection {
        
        AUDIO_MANAGER_SCO,
        
        VOICE_RECOGNITION_CMD,

        SCO_WITH_VIRTUAL_VOICE_CALL,
    }
    
    private BluetoothManager() {
        // The timeout tasks are created once, so that removeCallbacks can cancel the exact
        // instance that was posted.
        connectTimeoutTask = new Runnable() {
            public void run() {
                // The initialized check keeps a connect timeout that fires after release() from
                // touching the nulled bluetooth field.
                if (initialized) {
                    bluetooth.stopBluetoothSco();

                    audioState = AUDIO_DISCONNECTED;
                    notifyAudioConnected(Status.TIMEOUT);
                }
            }
        };

        disconnectTimeoutTask = new Runnable() {
            public void run() {
                audioState = AUDIO_DISCONNECTED;
                notifyAudioDisconnected(Status.TIMEOUT);
            }
        };

        releaseTask = new Runnable() {
            public void run() {
                if (debugEnabled)
                    Log.d("DMT-BluetoothManager", "finish()");

                // The handler is cleared even when there is no listener, so this task always ends
                // the handler's use.
                handler = null; // finish in any case

                if (listener != null) {
                    // The listener is cleared before the callback. A listener installed during
                    // onBluetoothReleased, for example by initialize(), is therefore not wiped
                    // afterwards.
                    final BluetoothListener h = listener;
                    listener = null;

                    h.onBluetoothReleased(Status.SUCCESS);
                }
            }
        };
    }

    public static BluetoothManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Prepares {@link BluetoothManager} to work and provides access to its
     * features. The listener is notified through
     * {@link BluetoothListener#onBluetoothInitialized(int)} once the Bluetooth service is connected.
     * <p>
     * @param context used application context, cannot be null
     * @param listener service state change listener, cannot be null
     * 
     */
    public void initialize(Context context, final BluetoothListener listener) {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "initialize(), context = " + context);

        if (context == null)
            throw new IllegalArgumentException("The context argument is null");
        if (listener == null)
            throw new IllegalArgumentException("The listener argument is null");

        // Because initialized is set only by the service callback, this catches a second call only
        // after the first initialization has completed.
        if (initialized)
            throw new IllegalStateException("Attempt at double-initialization of Bluetooth manager, it has been already initialized");

        // All parameters have been validated so set service properties.
        this.listener = listener;

        // new Handler() binds to the calling thread's Looper. Timeouts and the release task run on
        // that thread, which must have a Looper.
        handler = new Handler();
        // Same as the three-argument overload with a null connection type.
        bluetooth = Bluetooth.createInstance(context, null, this);

        audioState = AUDIO_DISCONNECTED;

        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "init(), returning mBluetoothImpl = " + bluetooth);
    }

    public void initialize(Context context, BluetoothAudioConnection connectionType, final BluetoothListener listener) {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "initialize(), context = " + context);

        if (context == null)
            throw new IllegalArgumentException("The context argument is null");
        if (listener == null)
            throw new IllegalArgumentException("The listener argument is null");

        if (initialized)
            throw new IllegalStateException("Attempt at double-initialization of Bluetooth manager, it has been already initialized");

        // All parameters have been validated so set service properties.
        this.listener = listener;

        handler = new Handler();
        bluetooth = Bluetooth.createInstance(context, connectionType, this);

        audioState = AUDIO_DISCONNECTED;

        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "init(), returning mBluetoothImpl = " + bluetooth);
    }
    
    /**
     * Releases the Bluetooth implementation. If audio is still connected it is disconnected first.
     * The listener is notified through {@link BluetoothListener#onBluetoothReleased(int)}.
     */
    public void release() {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "release()");

        if (!initialized)
            throw new IllegalStateException("release() - BluetoothManager is not active.");

        // Cleared first, so public calls made during or after release fail checkInitialized and a
        // pending connect timeout does nothing.
        initialized = false;

        // If an application forgets to disconnect audio, just warn it.
        if (audioState == AUDIO_CONNECTED || audioState == AUDIO_PENDING) {
            Log.w("DMT-BluetoothManager", "release(), disconnecting audio: recommended to disconnect BT"
                    + " audio before calling release()");

            bluetooth.stopBluetoothSco();
        }

        audioState = AUDIO_DISCONNECTED;

        bluetooth.close();

        bluetooth = null;

        // The release notification is posted, so onBluetoothReleased arrives on the handler thread
        // after release() has returned.
        if (handler != null) {
            handler.post(releaseTask);
        }
    }
    
    /**
     * Checks whether the default Bluetooth adapter exists and is enabled.
     */
    public static boolean isAdapterEnabled() {
    	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    	if (adapter != null) {
    		return adapter.isEnabled();
    	} else {
    		return false;
    	}
    }

    public boolean isDeviceConnected() {
        checkInitialized();

        final int state = bluetooth.getHeadsetState();
        // The headset state uses 1 for connected, as in onConnectionStateChanged.
        boolean result = (state == 1);
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "isDeviceConnected() returning " + result);

        return result;
    }

    public boolean isAudioConnected() {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "isAudioConnected(), mBluetoothImpl = " + bluetooth);

        checkInitialized();

        final int state = bluetooth.getAudioState();
        boolean result = (state == 1);
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "isAudioConnected() returning " + result);

        return result;
    }

    /**
     * Starts routing audio over Bluetooth SCO. The result is reported via
     * {@link BluetoothListener#onAudioConnected(int)}.
     * @param timeout is the time to wait for connection in seconds
     */
    public void connectAudio(int timeout) {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "connectAudio()");
        checkInitialized();

        if (timeout <= 0)
            throw new IllegalArgumentException("Connection timeout cannot be 0 or negative");

        connectTimeout = timeout;

        // Both queries also enforce initialization; the audio result is only logged.
        boolean deviceConnected = isDeviceConnected();
        boolean audioConnected = isAudioConnected();

        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "connectAudio(), deviceConnected = <" + deviceConnected
                    + ">, audioConnected = <" + audioConnected + ">");

        // A missing device is reported through the callback, not an exception, and the audio state
        // stays unchanged.
        if (!deviceConnected) {
            notifyAudioConnected(Status.DEVICE_NOT_CONNECTED);

            return;
        }

        switch (audioState) {
        case AUDIO_PENDING:
            throw new IllegalStateException("connectAudio() called twice");

        case AUDIO_CONNECTED:
            throw new IllegalStateException("connectAudio() called twice, already connected");

        case AUDIO_DISCONNECTED:
            audioState = AUDIO_PENDING;

            // Wait for the audio state callback and give up once the timeout elapses;
            // if SCO could not be started, time out right away.
            if (bluetooth.startBluetoothSco()) {
                // The timeout is given in seconds and posted in milliseconds: the default 5
                // becomes 5000 ms. onAudioStateChanged(1) cancels it.
                handler.postDelayed(connectTimeoutTask, connectTimeout * 1000);
            } else {
                // If SCO cannot be started, the timeout task is posted at once. The failure then
                // reaches the listener asynchronously as TIMEOUT and the state returns to
                // disconnected.
                handler.post(connectTimeoutTask);
            }

            break;

        case AUDIO_DISCONNECTING:
            throw new IllegalStateException(
                    "connectAudio() should not be called until the disconnectAudio() has been acknowledged");

        default:
            throw new IllegalStateException("connectAudio() - illegal audio state, mAudioState = " + audioState);
        }
    }
    
    /**
     * Starts routing audio over Bluetooth using the default timeout of 5 seconds for connection.
     */
    public void connectAudio() {
        connectAudio(5);
    }
    
    /**
     * Attempts to disconnect audio. A corresponding notification will be retrieved via {@link BluetoothListener#onAudioDisconnected(int)}.
     */
    public void disconnectAudio() {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "disconnectAudio()");

        checkInitialized();

        switch (audioState) {
        case AUDIO_DISCONNECTED:
            throw new IllegalStateException("disconnectAudio() - audio already disconnected");

        // The listener first receives onAudioConnected(ABORTED_BY_CALLER). It later receives
        // onAudioDisconnected once the disconnect completes or times out.
        case AUDIO_PENDING:
            // The pending connection is aborted.
            notifyAudioConnected(Status.ABORTED_BY_CALLER);

            // Fallthrough.

        case AUDIO_CONNECTED:
            audioState = AUDIO_DISCONNECTING;

            break;

        case AUDIO_DISCONNECTING:
            throw new IllegalStateException("calling disconnectAudio() twice");

        default:
            throw new IllegalStateException("disconnectAudio() - illegal audio state, mAudioState = " + audioState);
        }

        // Completion arrives through onAudioStateChanged(0), which cancels the timer below.
        // Without that callback, TIMEOUT is reported after 1000 ms.
        bluetooth.stopBluetoothSco();

        // Give up waiting for the disconnection after one second.
        handler.postDelayed(disconnectTimeoutTask, 1000);
    }
    
    /**
     * Gets the stream type expected for audio playback.
     */
    public int getPlaybackStream() {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "getPlaybackStream(), mBluetoothImpl = " + bluetooth);

        checkInitialized();

        return bluetooth.getPlaybackStream();
    }

    private void checkInitialized() {
        if (!initialized)
            throw new IllegalStateException("Attempt at using uninitialized BluetoothManager");
    }

    private void notifyAudioDisconnected(int status) {
        final BluetoothListener h = listener;
        if (h != null)
            h.onAudioDisconnected(status);
    }

    private void notifyAudioConnected(int status) {
        final BluetoothListener h = listener;
        if (h != null)
            h.onAudioConnected(status);
    }

    // Audio states supported by this class.
    private static final int AUDIO_CONNECTED     = 2;
    /**
     * Allowed transitions: DISCONNECTED to PENDING to CONNECTED to DISCONNECTING to DISCONNECTED.
     * PENDING may also go straight to DISCONNECTING.
     */
    private static final int AUDIO_DISCONNECTING = 3;
    private static final int AUDIO_DISCONNECTED  = 0;
    private static final int AUDIO_PENDING       = 1;
    private int              audioState          = AUDIO_DISCONNECTED;


    /**
     * Connection state of the remote device has changed.
     * @param curState the new connection state: 1 when connected, 0 when disconnected
     */
    @Override
    public void onConnectionStateChanged(int curState) {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "onConnectionStateChanged(), state = " + curState);

        // Only 1 and 0 are acted on; any other state value is ignored.
        if (curState == 1) {
            final BluetoothListener h = listener;
            if (h != null)
                h.onDeviceConnected(Status.SUCCESS);
        }

        if (curState == 0) {
            final BluetoothListener h = listener;
            if (h != null)
                h.onDeviceDisconnected(Status.UNSPECIFIED_REASON);
        }
    }

    /**
     * Audio state of the remote device has changed.
     * @param state the new audio state: 1 when connected, 0 when disconnected
     */
    @Override
    public void onAudioStateChanged(int state) {
        if (debugEnabled)
            Log.d("DMT-BluetoothManager", "onAudioStateChanged(), state = " + state + ", mListener = " + listener);

        if (state == 1) {
            // The connect timeout is cancelled on every connected event, even one that arrives in
            // an unexpected state.
            handler.removeCallbacks(connectTimeoutTask);

            switch (audioState) {
            case AUDIO_PENDING:
                audioState = AUDIO_CONNECTED;
                notifyAudioConnected(Status.SUCCESS);
                break;

            case AUDIO_DISCONNECTED:
            case AUDIO_CONNECTED:
            case AUDIO_DISCONNECTING:
                // Unexpected connection event; only report it.
                Log.w("DMT-BluetoothManager", "onAudioStateChanged(), possible state error, mAudioState = "
                        + audioState);
                break;

            default:
                throw new IllegalStateException("onAudioConnected() - illegal audio state, mAudioState = "
                        + audioState);
            }
        }

        if (state == 0) {
            // The disconnect timeout is cancelled on every disconnected event, so it cannot report
            // a second result.
            handler.removeCallbacks(disconnectTimeoutTask);

            switch (audioState) {
            case AUDIO_DISCONNECTED:
                break;

            case AUDIO_CONNECTED:
            case AUDIO_PENDING:
                // The connection was closed without a disconnect request.
                bluetooth.stopBluetoothSco();

                audioState = AUDIO_DISCONNECTED;

                notifyAudioDisconnected(Status.UNSPECIFIED_REASON);
                break;

            case AUDIO_DISCONNECTING:
                // Connection closed OK.
                audioState = AUDIO_DISCONNECTED;

                notifyAudioDisconnected(Status.SUCCESS);

                break;

            default:
                throw new IllegalStateException("onAudioDisconnected() - illegal audio state, mAudioState = "
                        + audioState);
            }
        }
    }

    /**
     * Called when binding to the Bluetooth service has finished.
     * @param result true if binding succeeded
     */
    @Override
    public void onServiceConnected(boolean result) {
        // This is the only place initialized becomes true.
        if (result) {
            initialized = true;

            final BluetoothListener h = listener;
            if (h != null)
                h.onBluetoothInitialized(Status.SUCCESS);
        } else {
            initialized = false;

            final BluetoothListener h = listener;
            if (h != null)
                h.onBluetoothInitialized(Status.UNSPECIFIED_REASON);
        }
    }

    /**
     * Called when the Bluetooth service has been disconnected.
     */
    @Override
    public void onServiceDisconnected() {
        // The listener is notified but kept, unlike the release task, which clears it.
        initialized = false;

        final BluetoothListener h = listener;
        if (h != null) {
            h.onBluetoothReleased(Status.SUCCESS);
        }
    }
}
