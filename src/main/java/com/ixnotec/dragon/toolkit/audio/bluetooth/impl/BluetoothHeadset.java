package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * This class provides reflective access to the hidden BluetoothHeadset APIs of the "android.bluetooth" package.
 */
public class BluetoothHeadset {
    /*
     * Macros for accessing classes
     */
    protected static final String ADAPTER_CLASSNAME = "android.bluetooth.BluetoothAdapter";
    protected static final String DEVICE_CLASSNAME = "android.bluetooth.BluetoothDevice";
    protected static final String HEADSET_CLASSNAME = "android.bluetooth.BluetoothHeadset";
    protected static final String LISTENER_CLASSNAME = "android.bluetooth.BluetoothProfile$ServiceListener";
    protected static final String PROFILE_CLASSNAME = "android.bluetooth.BluetoothProfile";

    private static final Method getConnectionStateMethod;
    private static final Method getConnectedDevicesMethod;
    private static final Method connectMethod;
    private static final Method disconnectMethod;
    private static final Method startVoiceRecognitionMethod;
    private static final Method stopVoiceRecognitionMethod;
    private static final Method getProfileProxyMethod;
    private static final Method closeProfileProxyMethod;
    private static final Class<?> listenerClass;

    private static final int headsetProfileType;

    public interface ServiceListener {
        /**
         * Called when the service is connected.
         *
         * @param status Connect successfully or not.
         */
        void onServiceConnected(boolean status);

        /**
         * Called when the service is disconnected
         */
        void onServiceDisconnected();
    }

    static {
        Reflection reflection = new Reflection();

        // BLUETOOTH HEADSET
        Class<?> bluetoothHeadsetClass = reflection.getClassForName(HEADSET_CLASSNAME);
        Class<?> listener = reflection.getClassForName(LISTENER_CLASSNAME);
        Class<?> profileClass = reflection.getClassForName(PROFILE_CLASSNAME);

        // These lookups run once at class load; a Method may be null if the platform lacks it, so
        // callers check before invoking where they can.
        getConnectionStateMethod = reflection.getMethod(bluetoothHeadsetClass, "getConnectionState",
                BluetoothDevice.class);
        getConnectedDevicesMethod = reflection.getMethod(bluetoothHeadsetClass, "getConnectedDevices");
        connectMethod = reflection.getMethod(bluetoothHeadsetClass, "connect", BluetoothDevice.class);
        disconnectMethod = reflection.getMethod(bluetoothHeadsetClass, "disconnect", BluetoothDevice.class);
        startVoiceRecognitionMethod = ReflectionFactory.getMethodFromStrings(HEADSET_CLASSNAME,
                "startVoiceRecognition", DEVICE_CLASSNAME);
        stopVoiceRecognitionMethod = ReflectionFactory.getMethodFromStrings(HEADSET_CLASSNAME,
                "stopVoiceRecognition", DEVICE_CLASSNAME);

        // BLUETOOTH ADAPTER
        getProfileProxyMethod = ReflectionFactory.getMethodFromStrings(ADAPTER_CLASSNAME, "getProfileProxy",
                "android.content.Context", LISTENER_CLASSNAME, "int");
        closeProfileProxyMethod = ReflectionFactory.getMethod(ADAPTER_CLASSNAME, "closeProfileProxy", int.class,
                profileClass);

        // Defaults
        listenerClass = listener;
        // Unboxing throws NullPointerException at class load if BluetoothProfile.HEADSET cannot be
        // read, so this class cannot initialize on such platforms.
        headsetProfileType = (Integer) reflection.getFieldValue(profileClass, "HEADSET");

        ACTION_STATE_CHANGED = (String) reflection.getFieldValue(bluetoothHeadsetClass,
                "ACTION_CONNECTION_STATE_CHANGED");

        ACTION_AUDIO_STATE_CHANGED = (String) reflection.getFieldValue(bluetoothHeadsetClass,
                "ACTION_AUDIO_STATE_CHANGED");
        EXTRA_STATE = (String) reflection.getFieldValue(bluetoothHeadsetClass,
                "EXTRA_STATE");

        // Both the connection and audio extras read the same EXTRA_STATE field, so
        // EXTRA_AUDIO_STATE always equals EXTRA_STATE.
        EXTRA_AUDIO_STATE = (String) reflection.getFieldValue(bluetoothHeadsetClass,
                "EXTRA_STATE");

        STATE_DISCONNECTED = (Integer) reflection.getFieldValue(profileClass,
                "STATE_DISCONNECTED");
        STATE_CONNECTING = (Integer) reflection.getFieldValue(profileClass,
                "STATE_CONNECTING");
        STATE_CONNECTED = (Integer) reflection.getFieldValue(profileClass,
                "STATE_CONNECTED");

        AUDIO_STATE_DISCONNECTED = (Integer) reflection.getFieldValue(
                bluetoothHeadsetClass,
                "STATE_AUDIO_DISCONNECTED");
        AUDIO_STATE_CONNECTED = (Integer) reflection.getFieldValue(
                bluetoothHeadsetClass,
                "STATE_AUDIO_CONNECTED");
        AUDIO_STATE_CONNECTING = (Integer) reflection.getFieldValue(
                bluetoothHeadsetClass,
                "STATE_AUDIO_CONNECTING");
    }

    private ServiceListener listener;

    /**
     * Indicates a connection state change.
     */
    public static final String ACTION_STATE_CHANGED;
    public static final String ACTION_AUDIO_STATE_CHANGED;

    /**
     * Use this as an extra field in {@link #ACTION_STATE_CHANGED} intent to get the connection state.
     */
    public static final String EXTRA_STATE;
    public static final String EXTRA_AUDIO_STATE;

    public static final int STATE_DISCONNECTED;
    public static final int STATE_CONNECTING;
    public static final int STATE_CONNECTED;
    public static final int AUDIO_STATE_DISCONNECTED;
    public static final int AUDIO_STATE_CONNECTED;
    public static final int AUDIO_STATE_CONNECTING;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Used to post the connect/disconnect events on the same thread as the one that creates the object.
     */
    Handler handler;

    /**
     * Posted when the bluetooth headset service is connected.
     */
    private Runnable connectedRunnable;

    /**
     * Posted when the connection of the bluetooth headset failed.
     */
    private Runnable connectFailedRunnable;

    /**
     * Posted when the bluetooth headset service is disconnected.
     */
    private Runnable disconnectedRunnable;

    private Object bluetoothHeadsetProxy;

    public BluetoothHeadset(Context context, ServiceListener listener) {
        // The Handler binds to the creating thread's Looper, so the constructor must run on a
        // thread with a Looper; listener callbacks then arrive on that thread.
        handler = new Handler();
        connectedRunnable = new Runnable() {
            public void run() {
                BluetoothHeadset.this.listener.onServiceConnected(true);
            }
        };
        connectFailedRunnable = new Runnable() {
            public void run() {
                BluetoothHeadset.this.listener.onServiceConnected(false);
            }
        };
        disconnectedRunnable = new Runnable() {
            public void run() {
                BluetoothHeadset.this.listener.onServiceDisconnected();
            }
        };

        // Set before the profile proxy is requested, so a posted runnable never sees a null
        // listener.
        this.listener = listener;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Implements BluetoothProfile.ServiceListener dynamically; calls with any other method
        // name are ignored and return null.
        InvocationHandler handler = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args)
                    throws Throwable {
                Log.i("BluetoothHeadset", "onService_Callback: method.getName() is <" + method.getName()
                        + ">");
                if (method.getName().equals("onServiceConnected")) {
                    // The platform passes the profile type first and the profile proxy second, so
                    // args[1] is the headset proxy.
                    bluetoothHeadsetProxy = args[1];

                    Log.i("BluetoothHeadset", "onServiceConnected: mBluetoothHeadset<"
                            + bluetoothHeadsetProxy + ">");
                    if (bluetoothHeadsetProxy != null) {
                        BluetoothHeadset.this.handler.post(connectedRunnable);
                    } else {
                        BluetoothHeadset.this.handler.post(connectFailedRunnable);
                    }
                } else if (method.getName().equals("onServiceDisconnected")) {
                    // Cleared so later calls stop using the stale proxy; getConnectedDevice and
                    // getState then report no device.
                    bluetoothHeadsetProxy = null;
                    Log.i("BluetoothHeadset", "onServiceDisconnected: mBluetoothHeadset<"
                            + bluetoothHeadsetProxy + ">");
                    BluetoothHeadset.this.handler.post(disconnectedRunnable);
                }
                return null;
            }
        };

        // The proxy implements the listener interface found by name, which lets this class compile
        // without referencing BluetoothProfile directly.
        Object bluetoothProfileProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {listenerClass}, handler);

        try {
            /*
             * Request the headset profile proxy; the listener proxy above is called back when the service
             * connects or disconnects.
             */
            if (bluetoothAdapter == null
                    || !(Boolean) getProfileProxyMethod.invoke(bluetoothAdapter,
                            context, bluetoothProfileProxy, headsetProfileType)) {
                throw new RuntimeException("Failed to get BT profile proxy");
            }

        } catch (IllegalAccessException e) {
            throw new RuntimeException("IllegalAccessException calling sGetProfileProxy");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("InvocationTargetException calling sGetProfileProxy");
        }
    }

    /**
     * Initiate a connection to a bluetooth headset. Requires BLUETOOTH_ADMIN permission.<br>
     * Upon return, {@link #ACTION_STATE_CHANGED} is broadcasted with the current state of the connection <br>
     * If this call succeeds, the application can assume that it will get an {@link #ACTION_STATE_CHANGED} broadcast when
     * the Bluetooth headset is connected to or disconnected from the phone.<br>
     *
     * @param device the device to connect.
     * @return true if the connection initiated successfully, false otherwise.
     */
    public boolean connectHeadset(BluetoothDevice device) {
        boolean result = false;
        try {
            // Until onServiceConnected has run, bluetoothHeadsetProxy is null and invoke fails;
            // the exception is caught and false returned.
            if (connectMethod != null) {
                result = (Boolean) connectMethod
                        .invoke(bluetoothHeadsetProxy, device);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Disconnect all connected bluetooth headsets and radio (headset:ag) connection.
     */
    public void disconnectHeadset() {
        try {
            if (disconnectMethod != null) {
                // Passes no device argument, so the call fails unless the lookup resolves a
                // no-argument form; any exception is only printed.
                disconnectMethod.invoke(bluetoothHeadsetProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnect a device from bluetooth headset and radio (headset:ag) connection.
     */
    public void disconnectHeadset(BluetoothDevice device) {
        try {
            if (disconnectMethod != null) {
                disconnectMethod.invoke(bluetoothHeadsetProxy, device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the first device connected to this headset profile.
     *
     * @return BluetoothDevice, or null if no device is connected.
     */
    @SuppressWarnings("unchecked")
    public BluetoothDevice getConnectedDevice() {
        BluetoothDevice device = null;
        try {
            if (bluetoothHeadsetProxy != null && getConnectedDevicesMethod != null) {
                List<BluetoothDevice> devices = (List<BluetoothDevice>) getConnectedDevicesMethod
                        .invoke(bluetoothHeadsetProxy);
                // Only the first connected device is used; an empty or null list yields null.
                if (devices != null && devices.size() > 0) {
                    device = devices.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            device = null;
        }
        return device;
    }

    /**
     * @return The connection state of the connected device, or {@link #STATE_DISCONNECTED} if no device is
     * connected.
     */
    public int getState() {
        // Returned unchanged when there is no proxy, no connected device, or the reflective call
        // fails.
        int state = STATE_DISCONNECTED;
        BluetoothDevice device = null;
        try {
            device = getConnectedDevice();
            if (bluetoothHeadsetProxy != null && device != null) {
                state = (Integer) getConnectionStateMethod
                        .invoke(bluetoothHeadsetProxy, device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("BluetoothHeadset", "getState: state = <" + state + ">, device = <"
                + (device != null ? device.getName() : null)
                + ">, mBluetoothHeadset = <" + bluetoothHeadsetProxy + ">");
        return state;
    }

    /**
     * Start bluetooth voice recognition on the connected device.
     *
     * @return If the voice recognition has been started successfully, return true. If parameter is invalid, or the
     * headset does not support voice recognition, or the headset is not connected, return false.
     */
    public boolean startVoiceRecognition() {
        try {
            // With no connected device a null device is passed; any resulting exception yields
            // false.
            return (Boolean) startVoiceRecognitionMethod
                    .invoke(bluetoothHeadsetProxy, getConnectedDevice());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stop bluetooth voice recognition.
     *
     * @return If the voice recognition has been stopped successfully, return true. If parameter is invalid, return
     * false.
     */
    public boolean stopVoiceRecognition() {
        try {
            return (Boolean) stopVoiceRecognitionMethod.invoke(bluetoothHeadsetProxy, getConnectedDevice());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Close the connection to the bluetooth service.
     */
    public void close() {
        Log.d("BluetoothHeadset", "close()");
        try {
            // Skipped when the service never connected or has disconnected, so calling close
            // repeatedly or early is harmless.
            if (bluetoothHeadsetProxy != null && bluetoothAdapter != null) {
                Log.d("BluetoothHeadset", "close(), calling closeProfileProxy()");
                closeProfileProxyMethod.invoke(bluetoothAdapter, headsetProfileType,
                        bluetoothHeadsetProxy);
            }
        } catch (Exception e) {
            Log.d("BluetoothHeadset", "close(), exception()");
            e.printStackTrace();
        }
    }
}
