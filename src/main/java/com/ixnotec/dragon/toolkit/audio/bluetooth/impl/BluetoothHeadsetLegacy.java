package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The hidden headset API of Android before 3.0 ({@code android.bluetooth.BluetoothHeadset} with its
 * own service listener), reached by reflection. Where it does not exist the service never connects
 * and the state is {@link #STATE_ERROR}.
 */
final class BluetoothHeadsetLegacy {
    static final String ACTION_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
    static final String ACTION_AUDIO_STATE_CHANGED = "android.bluetooth.headset.action.AUDIO_STATE_CHANGED";
    static final String EXTRA_STATE = "android.bluetooth.headset.extra.STATE";
    static final String EXTRA_AUDIO_STATE = "android.bluetooth.headset.extra.AUDIO_STATE";
    static final int STATE_ERROR = -1;
    static final int STATE_CONNECTED = 2;
    static final int AUDIO_STATE_DISCONNECTED = 0;
    static final int AUDIO_STATE_CONNECTED = 1;

    private static final String HEADSET_CLASSNAME = "android.bluetooth.BluetoothHeadset";
    private static final String LISTENER_CLASSNAME = "android.bluetooth.BluetoothHeadset$ServiceListener";

    /** Tells when the headset service is connected. */
    interface ServiceListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private final Reflection reflection = new Reflection();
    private Object headset;

    BluetoothHeadsetLegacy(Context context, final ServiceListener listener) {
        Class<?> headsetClass = reflection.getClassForName(HEADSET_CLASSNAME);
        Class<?> listenerClass = reflection.getClassForName(LISTENER_CLASSNAME);
        if (headsetClass == null || listenerClass == null) {
            return;
        }
        Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[] { listenerClass },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) {
                        if ("onServiceConnected".equals(method.getName())) {
                            listener.onServiceConnected();
                        } else if ("onServiceDisconnected".equals(method.getName())) {
                            listener.onServiceDisconnected();
                        }
                        return null;
                    }
                });
        try {
            Constructor<?> constructor = headsetClass.getConstructor(Context.class, listenerClass);
            this.headset = constructor.newInstance(context, proxy);
        } catch (Exception e) {
            this.headset = null;
        }
    }

    int getState() {
        Object state = call("getState");
        return (state instanceof Integer) ? (Integer) state : STATE_ERROR;
    }

    boolean startVoiceRecognition() {
        return Boolean.TRUE.equals(call("startVoiceRecognition"));
    }

    boolean stopVoiceRecognition() {
        return Boolean.TRUE.equals(call("stopVoiceRecognition"));
    }

    void close() {
        call("close");
        this.headset = null;
    }

    private Object call(String methodName) {
        if (this.headset == null) {
            return null;
        }
        Method method = reflection.getMethod(this.headset.getClass(), methodName);
        try {
            return (method != null) ? method.invoke(this.headset) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
