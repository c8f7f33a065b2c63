package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.SPPConnectionStateReceiver;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.LogSppService;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import rx.Subscriber;

/**
 * Connects the log SPP channel through LogSppService. It works like the data SPP strategy but uses
 * its own UUID and requires the device to be bonded.
 */
public class LogSPPConnectionStrategy extends ChargeConnectionStrategy {

    public LogSPPConnectionStrategy(Context context, ChargerConnectionListener chargerConnectionListener) {
        super(context, chargerConnectionListener);
    }

    @Override
    public void connect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        // A matching address completes at once; another connected device is disconnected first,
        // and this connect runs only once that disconnect completes.
        if (BTMemoryCache.INSTANCE.isLogSPPConnected()) {
            if (TextUtils.equals(BTMemoryCache.INSTANCE.getLogSPPConnectedDeviceAddress(), device.getAddress())) {
                subscriber.onCompleted();
            } else {
                disconnectInternal(new Subscriber<BluetoothDevice>() {
                    @Override
                    public void onCompleted() {
                        connectInternal(device, subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The original disconnect error is replaced by this message.
                        subscriber.onError(new ChargerConnectionException("Another log spp device is connected, disconnect it occurs an error!"));
                    }

                    @Override
                    public void onNext(BluetoothDevice bluetoothDevice) {

                    }
                });
            }
        } else {
            connectInternal(device, subscriber);
        }
    }

    /**
     * Unlike the data strategy, this leaves the auto-connect flag unchanged.
     */
    @Override
    public void disconnect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        if (!BTMemoryCache.INSTANCE.isLogSPPConnected()) {
            subscriber.onCompleted();
        } else if (!TextUtils.equals(BTMemoryCache.INSTANCE.getLogSPPConnectedDeviceAddress(), device.getAddress())) {
            subscriber.onCompleted();
        } else {
            disconnectInternal(subscriber);
        }
    }

    private void connectInternal(BluetoothDevice device, Subscriber<BluetoothDevice> subscriber) {
        // An unbonded device fails here before any receiver is registered or the service is
        // started, so nothing is left to clean up.
        boolean isBonded = BTManager.getInstance(mContext).isDeviceBonded(device);
        if (!isBonded) {
            subscriber.onError(new Throwable("device is not bonded"));
            BTLog.e(getName() + ":device is not bonded,return connectInternal");
            return;
        }
        final IntentFilter intentLogSpp = new IntentFilter();
        //注册SPP连接状态监听
        intentLogSpp.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
        // Registered before the service starts so that the service's first state broadcast is not
        // missed.
        mContext.registerReceiver(new LogSPPConnectReceiver(mContext, subscriber), intentLogSpp);

        final Intent intentLogService = new Intent(mContext, LogSppService.class);
        intentLogService.putExtra("serverDevice", device);
        intentLogService.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a88");
        intentLogService.putExtra("action", 100);
        // The service is always started with startService, even on Android O and later, unlike the
        // data strategy.
        mContext.startService(intentLogService);
    }

    /**
     * Action 101 asks the service to disconnect; the one-shot receiver completes or fails the
     * subscriber.
     */
    private void disconnectInternal(Subscriber<BluetoothDevice> subscriber) {

        mContext.registerReceiver(new LogSPPDisconnectReceiver(mContext, subscriber), getConnectionIntentFilter());

        final Intent intentLogService = new Intent(mContext, LogSppService.class);
        intentLogService.putExtra("action", 101);
        mContext.startService(intentLogService);
    }

    private IntentFilter getConnectionIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
        return intentFilter;
    }

    private static class LogSPPDisconnectReceiver extends SPPConnectionStateReceiver {

        private Context mContext;
        private Subscriber<BluetoothDevice> mSubscriber;

        private LogSPPDisconnectReceiver(Context context, Subscriber<BluetoothDevice> subscriber) {
            super("8c850801-0101-10de-8a39-0880200c9a88");
            this.mContext = context;
            this.mSubscriber = subscriber;
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // The disconnect event is passed to the parent's onConnected.
            super.onConnected(device);
            mSubscriber.onCompleted();
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onDisconnectFail(BluetoothDevice device) {
            super.onDisconnectFail(device);
            mSubscriber.onError(new ChargerConnectionException("log SPP disconnects failed!"));
            mContext.unregisterReceiver(this);
        }

    }

    /**
     * One-shot connect receiver: a disconnect counts as a failure, and the receiver unregisters
     * itself after reporting the first outcome.
     */
    private static class LogSPPConnectReceiver extends SPPConnectionStateReceiver {


        private Context mContext;
        private Subscriber<BluetoothDevice> mSubscriber;
        private LogSPPConnectReceiver(Context context, Subscriber<BluetoothDevice> subscriber) {
            super("8c850801-0101-10de-8a39-0880200c9a88");
            this.mContext = context;
            this.mSubscriber = subscriber;
        }


        @Override
        public void onConnected(BluetoothDevice device) {
            super.onConnected(device);
            mSubscriber.onCompleted();
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            super.onDisconnected(device);
            mSubscriber.onError(new ChargerConnectionException("log SPP connects failed!"));
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onConnectedFail(BluetoothDevice device) {
            super.onConnectedFail(device);
            mSubscriber.onError(new ChargerConnectionException("log SPP connects failed!"));
            mContext.unregisterReceiver(this);
        }

    }

    private LogSPPConnectionReceiver mLogSPPConnectionReceiver;

    @Override
    public void subscribeConnectionState() {
        // Subscribing again without unsubscribing loses the reference to the earlier receiver,
        // which then stays registered.
        mLogSPPConnectionReceiver = new LogSPPConnectionReceiver();
        mContext.registerReceiver(mLogSPPConnectionReceiver, getConnectionIntentFilter());
    }

    @Override
    public void unsubscribeConnectionState() {
        // Safe to call when not subscribed; the field is cleared either way.
        if (mLogSPPConnectionReceiver != null) {
            mContext.unregisterReceiver(mLogSPPConnectionReceiver);
        }
        mLogSPPConnectionReceiver = null;
    }

    /**
     * Forwards every state change on the log UUID to the listener callbacks.
     */
    private class LogSPPConnectionReceiver extends SPPConnectionStateReceiver {

        private LogSPPConnectionReceiver() {
            super("8c850801-0101-10de-8a39-0880200c9a88");
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            notifyConnected(device);
        }

        @Override
        public void onConnecting(BluetoothDevice device) {
            notifyConnecting(device);
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            notifyDisconnected(device);
        }

        @Override
        public void onDisconnecting(BluetoothDevice device) {
            notifyDisconnecting(device);
        }
    }

    @Override
    public String getName() {
        return "LogSPP-Strategy";
    }

}
