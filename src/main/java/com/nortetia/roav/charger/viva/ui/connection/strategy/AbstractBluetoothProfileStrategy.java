package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortetia.roav.bluetooth.AsyncResultCallback;
import com.nortetia.roav.bluetooth.BluetoothProfileConnectionStateReceiver;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * Connects and disconnects one Bluetooth profile through its proxy, calling the hidden
 * connect/disconnect methods by reflection and waiting for the profile's connection-state
 * broadcast to finish each request.
 */
public abstract class AbstractBluetoothProfileStrategy extends ChargeConnectionStrategy {
    /**
     * Empty until the constructor sets it from getName(), so any log written before that point has
     * no prefix.
     */
    protected String TAG = "";
    private BluetoothProfile mBluetoothProfile;

    protected abstract Class getConnectClass();

    protected abstract int getProfile();

    private ProfileConnectedBroadcastReceiver mConnectedReceiver;
    private ProfileDisConnectedBroadcastReceiver mDisConnectedReceiver;
    private boolean mIsRegisterConnectReceiver;
    private boolean mIsRegisterDisConnectReceiver;
    private SubServiceListener mServiceListener = new SubServiceListener();

    /**
     * Only one connect request is tracked at a time: the previous receiver's subscriber is cleared
     * so a late broadcast cannot complete an older request.
     */
    private void registerConnectReceiver(BluetoothDevice device, Subscriber subscriber, int state) {
        // The previous receiver is not unregistered here; it stays registered but ignores
        // broadcasts once its subscriber is null.
        if (mConnectedReceiver != null) {
            mConnectedReceiver.setSubscriber(null);
        }
        mConnectedReceiver = new ProfileConnectedBroadcastReceiver();
        BTLog.v(TAG + " registerConnect:" + mConnectedReceiver);
        mIsRegisterConnectReceiver = true;
        mConnectedReceiver.setSubscriber(subscriber);
        mConnectedReceiver.setDevice(device);
        mContext.registerReceiver(mConnectedReceiver, getConnectionFilter());
    }

    /**
     * The flag guards against a second unregisterReceiver call, which would throw
     * IllegalArgumentException for a receiver that is no longer registered.
     */
    private synchronized void unRegisterConnectReceiver() {
        BTLog.v(TAG + " unRegisterConnect:" + mConnectedReceiver + ",mIsRegister = " + mIsRegisterConnectReceiver);
        if (mIsRegisterConnectReceiver) {
            mContext.unregisterReceiver(mConnectedReceiver);
            mIsRegisterConnectReceiver = false;
        }
    }

    /**
     * Same rule as the connect receiver: a newer disconnect request silences the older receiver's
     * subscriber.
     */
    private void registerDisconnectReceiver(BluetoothDevice device, Subscriber subscriber, int state) {
        if (mDisConnectedReceiver != null) {
            mDisConnectedReceiver.setSubscriber(null);
        }
        mDisConnectedReceiver = new ProfileDisConnectedBroadcastReceiver();
        BTLog.v(TAG + " registerDis--connect:" + mDisConnectedReceiver);
        mIsRegisterDisConnectReceiver = true;
        mDisConnectedReceiver.setSubscriber(subscriber);
        mDisConnectedReceiver.setDevice(device);
        mContext.registerReceiver(mDisConnectedReceiver, getConnectionFilter());
    }

    private synchronized void unRegisterDisconnectReceiver() {
        BTLog.v(TAG + " unRegisterDis--connect:"+mDisConnectedReceiver+",mIsRegister = " + mIsRegisterDisConnectReceiver);
        if (mIsRegisterDisConnectReceiver) {
            mContext.unregisterReceiver(mDisConnectedReceiver);
            mIsRegisterDisConnectReceiver = false;
        }
    }

    protected abstract IntentFilter getConnectionFilter();

    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    protected final int mProfileInt;

    /**
     * The order matters: mProfileInt must be set before initProfile asks for the proxy, and
     * getName() is only read once the subclass can answer it.
     */
    public AbstractBluetoothProfileStrategy(Context context, ChargerConnectionListener connectionListener) {
        super(context, connectionListener);
        mProfileInt = getProfile();
        // Requests the proxy early with no subscriber; the result only fills mBluetoothProfile.
        initProfile(null);
        TAG = getName();
    }

    @Override
    public void connect(BluetoothDevice requestConnectDevice, Subscriber<BluetoothDevice> subscriber) {
        if (requestConnectDevice == null){
            if (subscriber != null){
                subscriber.onError(new ChargerConnectionException("device is null"));
            }
            return;
        }
        queryConnectedDevices(new QueryDeviceCallback() {
            @Override
            public void onResult(List<BluetoothDevice> devices) {
                performResultToConnect(devices, requestConnectDevice, subscriber);
            }
        });
    }

    private interface QueryDeviceCallback {
        void onResult(List<BluetoothDevice> devices);
    }

    private void queryConnectedDevices(final QueryDeviceCallback callback) {
        mBTManager.queryConnectedDevices(mProfileInt, new AsyncResultCallback<List<BluetoothDevice>>() {
            @Override
            public void onResult(List<BluetoothDevice> devices) {
                callback.onResult(devices);
            }
        });
    }

    /**
     * Despite the name this runs the same query as queryConnectedDevices.
     */
    private void queryConnectedOrConnectingDevices(final QueryDeviceCallback callback) {
        mBTManager.queryConnectedDevices(mProfileInt, new AsyncResultCallback<List<BluetoothDevice>>() {
            @Override
            public void onResult(List<BluetoothDevice> devices) {
                callback.onResult(devices);
            }
        });
    }

    /**
     * A null list means no device is known to be connected, so the connect is tried anyway.
     */
    private void performResultToConnect(List<BluetoothDevice> connecedDevices, final BluetoothDevice requestConnectDevice, Subscriber<BluetoothDevice> subscriber) {
        if (connecedDevices != null) {
            if (connecedDevices.contains(requestConnectDevice)) {
                subscriber.onCompleted();
            } else {
                realConnect(requestConnectDevice, subscriber);
            }
        } else {
            realConnect(requestConnectDevice, subscriber);
        }
    }

    /**
     * Disconnecting a device that is not connected counts as success, so callers never receive an
     * error for it.
     */
    private void performResultToDisconnect(List<BluetoothDevice> connedDevice, final BluetoothDevice requestDisConnectDevice, Subscriber<BluetoothDevice> subscriber) {
        if (connedDevice != null) {
            if (connedDevice.contains(requestDisConnectDevice)) {
                realDisconnect(requestDisConnectDevice, subscriber);
            } else {
                subscriber.onCompleted();
                BTLog.i(TAG + " performResultToDisconnect: connected device is not this,connecedtDevice = " + connedDevice + ",requestDisConnectDevice = " + requestDisConnectDevice.getAddress());
            }
        } else {
            subscriber.onCompleted();
            BTLog.i(TAG + " performResultToDisconnect: it is not connected device");
        }
    }

    private void disconnectThenConnect(BluetoothDevice oldConnectedDevice, final BluetoothDevice requestConnectDevice, final Subscriber requestConnectSub) {
        realDisconnect(oldConnectedDevice, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                realConnect(requestConnectDevice, requestConnectSub);
            }

            @Override
            public void onError(Throwable e) {
                requestConnectSub.onError(new ChargerConnectionException("disconnect error"));
            }

            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {

            }
        });
    }


    /**
     * If the proxy is not bound yet, it is requested and this method is called again once
     * onServiceConnected fires; if the service disconnects first, the error goes to the
     * subscriber.
     */
    private void realConnect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        if (mBluetoothProfile == null) {
            initProfile(new Subscriber() {
                @Override
                public void onCompleted() {
                    realConnect(device, subscriber);
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(Object o) {

                }
            });
            return;
        }
        try {
            // The receiver is registered before the connect call so that a quick state broadcast
            // is not missed.
            registerConnectReceiver(device, subscriber,BluetoothProfile.STATE_CONNECTED);
            // connect(BluetoothDevice) is reached by reflection on the profile proxy class, so a
            // missing method or a security failure lands in the catch block as an error.
            Method connect = getConnectClass().getDeclaredMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            boolean success = (Boolean) connect.invoke(mBluetoothProfile, device);
            BTLog.v(TAG + " connect result:" + success);
            // A false result while the device is still connecting keeps the receiver active. The
            // later CONNECTED or DISCONNECTED broadcast then finishes the request.
            if (!success) {
                if (BluetoothProfile.STATE_CONNECTING == mBluetoothProfile.getConnectionState(device)) {
                    BTLog.i(TAG + "is connecting,wait and retry");
                } else {
                    unRegisterConnectReceiver();
                    subscriber.onError(new ChargerConnectionException(getName() + ":connect error"));
                }
            }

        } catch (Exception e) {
            AppLog.wtf(e);
            unRegisterConnectReceiver();
            subscriber.onError(e);
        }
    }

    /**
     * Works like realConnect, but a false result always fails, because a pending disconnect state
     * is not checked.
     */
    private void realDisconnect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        if (mBluetoothProfile == null) {
            initProfile(new Subscriber() {
                @Override
                public void onCompleted() {
                    realDisconnect(device, subscriber);
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(Object o) {

                }
            });
            return;
        }
        try {
            registerDisconnectReceiver(device, subscriber, BluetoothProfile.STATE_DISCONNECTED);
            Method connect = getConnectClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
            connect.setAccessible(true);
            boolean success = (Boolean) connect.invoke(mBluetoothProfile, device);
            BTLog.v(TAG + " disconnect result:" + success);
            if (!success) {
                unRegisterDisconnectReceiver();
                subscriber.onError(new ChargerConnectionException("disconnect error"));
            }

        } catch (Exception e) {
            AppLog.wtf(e);
            unRegisterDisconnectReceiver();
            subscriber.onError(e);
        }
    }

    /**
     * The listener holds a single subscriber. A second call before the proxy arrives replaces it,
     * and the earlier caller is never notified.
     */
    private void initProfile(Subscriber subscriber) {
        mServiceListener.setSub(subscriber);
        mBluetoothAdapter.getProfileProxy(mContext, mServiceListener, mProfileInt);
    }

    @Override
    public void disconnect(final BluetoothDevice requestDisconnectDevice, final Subscriber<BluetoothDevice> subscriber) {
        if (requestDisconnectDevice == null){
            if (subscriber != null){
                subscriber.onError(new ChargerConnectionException("device is null"));
            }
            return;
        }
        queryConnectedOrConnectingDevices(new QueryDeviceCallback() {
            @Override
            public void onResult(List<BluetoothDevice> devices) {
                performResultToDisconnect(devices, requestDisconnectDevice, subscriber);
            }
        });
    }

    /**
     * Registers a fresh receiver on each call; a call without an earlier unsubscribe leaves the
     * old one registered.
     */
    @Override
    public void subscribeConnectionState() {
        mConnectionReceiver = new BluetoothProfileConnectionReceiver();
        mContext.registerReceiver(mConnectionReceiver, getConnectionFilter());
    }

    @Override
    public void unsubscribeConnectionState() {
        if (mConnectionReceiver != null) {
            mContext.unregisterReceiver(mConnectionReceiver);
        }
        mConnectionReceiver = null;
    }

    private class BluetoothProfileConnectionReceiver extends BluetoothProfileConnectionStateReceiver {

        @Override
        public void onConnected(final BluetoothDevice device) {
            notifyConnected(device);
        }

        @Override
        public void onConnecting(final BluetoothDevice device) {
            notifyConnecting(device);
        }

        @Override
        public void onDisconnected(final BluetoothDevice device) {
            notifyDisconnected(device);

        }

        @Override
        public void onDisconnecting(final BluetoothDevice device) {
            notifyDisconnecting(device);
        }
    }

    private BluetoothProfileConnectionReceiver mConnectionReceiver;

    /**
     * Finishes one connect request: CONNECTED for the target device completes it, and DISCONNECTED
     * fails it. The receiver unregisters before notifying so it fires only once.
     */
    class ProfileConnectedBroadcastReceiver extends BroadcastReceiver {

        private Subscriber mSubscriber;
        private BluetoothDevice mBluetoothDevice;
        private String name = "Receiver@" + new Random().nextInt(1000000);

        public void setSubscriber(Subscriber subscriber) {
            this.mSubscriber = subscriber;
        }

        public void setDevice(BluetoothDevice device) {
            this.mBluetoothDevice = device;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSubscriber == null) {
                return;
            }
            // The value is -1 when the extra is missing, which matches no state and is ignored.
            int action = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BTLog.v(TAG + ":this:" + this + ",onReceive action = " + action + ", Device = " + mDevice);
            if (action == BluetoothProfile.STATE_CONNECTED && mBluetoothDevice.equals(mDevice)) {
                unRegisterConnectReceiver();
                mSubscriber.onCompleted();
            } else if (action == BluetoothProfile.STATE_DISCONNECTED && (mBluetoothDevice.equals(mDevice) || mDevice == null)) {
                unRegisterConnectReceiver();
                mSubscriber.onError(new ChargerConnectionException(getName() + "connect fail"));
            }
        }
    }

    /**
     * Completes a disconnect request on DISCONNECTED for the target device, or when the broadcast
     * carries no device. Other states are ignored.
     */
    class ProfileDisConnectedBroadcastReceiver extends BroadcastReceiver {

        private Subscriber mSubscriber;
        private BluetoothDevice mBluetoothDevice;
        private String name = "Dis——Receiver@" + new Random().nextInt(1000000);

        public void setSubscriber(Subscriber subscriber) {
            this.mSubscriber = subscriber;
        }

        public void setDevice(BluetoothDevice device) {
            this.mBluetoothDevice = device;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSubscriber == null) {
                return;
            }
            int action = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BTLog.v(TAG + ":this:" + this + ":onReceive action = " + action + ", Device = " + mDevice);
            if (action == BluetoothProfile.STATE_DISCONNECTED && (mBluetoothDevice.equals(mDevice) || mDevice == null)) {
                mSubscriber.onCompleted();
                unRegisterDisconnectReceiver();
            }
        }
    }

    /**
     * Keeps mBluetoothProfile in step with the proxy service. A waiting subscriber is notified
     * once and then cleared so it cannot fire twice.
     */
    class SubServiceListener implements BluetoothProfile.ServiceListener {

        private Subscriber sub;

        public void setSub(Subscriber sub) {
            this.sub = sub;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // getProfileProxy may report other profiles to a shared listener, so only matching ids
            // are accepted.
            if(profile==mProfileInt){
                mBluetoothProfile = proxy;
                if (sub != null) {
                    sub.onCompleted();
                    sub = null;
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == mProfileInt) {
                mBluetoothProfile = null;
                if (sub != null) {
                    sub.onError(new ChargerConnectionException("onServiceDisconnected"));
                    sub = null;
                }
            }
        }
    }

}
