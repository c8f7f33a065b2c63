package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.nortetia.roav.bluetooth.SPPConnectionStateReceiver;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.RoavSppDataService;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import rx.Subscriber;

/**
 * Connects the data SPP channel by driving RoavSppDataService with intents and waiting for its
 * connection-state broadcast; only one data SPP device is kept connected at a time.
 */
public class DataSPPConnectionStrategy extends ChargeConnectionStrategy {

    public DataSPPConnectionStrategy(Context context, ChargerConnectionListener chargerConnectionListener) {
        super(context, chargerConnectionListener);
    }

    @Override
    public void connect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        // If the same address is already connected this completes at once; a different device is
        // disconnected first, and the new connect starts only after that disconnect completes.
        if (BTMemoryCache.INSTANCE.isDataSPPConnected()) {
            if (TextUtils.equals(BTMemoryCache.INSTANCE.getDataSPPConnectedDeviceAddress(), device.getAddress())) {
                subscriber.onCompleted();
            } else {
                disconnectInternal(new Subscriber<BluetoothDevice>() {
                    @Override
                    public void onCompleted() {
                        connectInternal(device, subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The disconnect's own error is dropped and replaced by this exception, so
                        // the caller never sees the underlying cause.
                        subscriber.onError(new ChargerConnectionException("Another SPP device is connected, , disconnect it occurs an error!"));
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

    @Override
    public void disconnect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        // Auto-connect is turned off before any check, so it stays off even when nothing is
        // connected or a different device is connected.
        BTMemoryCache.INSTANCE.setDataSPPAutoConnect(false);

        if (!BTMemoryCache.INSTANCE.isDataSPPConnected()) {
            subscriber.onCompleted();
        } else if (!TextUtils.equals(BTMemoryCache.INSTANCE.getDataSPPConnectedDeviceAddress(), device.getAddress())) {
            subscriber.onCompleted();
        } else {
            disconnectInternal(subscriber);
        }
    }

    /**
     * The receiver is registered before the service is started so that a state broadcast sent
     * quickly by the service is not missed.
     */
    private void connectInternal(BluetoothDevice device, Subscriber<BluetoothDevice> subscriber) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
        mContext.registerReceiver(new DataSPPConnectReceiver(mContext, subscriber), intentFilter);

        final Intent intent = new Intent(mContext, RoavSppDataService.class);
        intent.putExtra("serverDevice", device);
        intent.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a66");
        // Action 100 asks the service to connect; 101 is used for disconnect.
        intent.putExtra("action", 100);
        // From Android O on, a background app has to start the service as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    private void disconnectInternal(Subscriber<BluetoothDevice> subscriber) {
        BTMemoryCache.INSTANCE.setDataSPPAutoConnect(false);

        mContext.registerReceiver(new DataSPPDisconnectReceiver(mContext, subscriber), getConnectionIntentFilter());
        final Intent intent = new Intent(mContext, RoavSppDataService.class);
        intent.putExtra("action", 101);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    private IntentFilter getConnectionIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
        return intentFilter;
    }

    /**
     * One-shot receiver for a disconnect request: it reports to the subscriber once and then
     * unregisters itself.
     */
    private static class DataSPPDisconnectReceiver extends SPPConnectionStateReceiver {

        private Context mContext;
        private Subscriber<BluetoothDevice> mSubscriber;

        private DataSPPDisconnectReceiver(Context context, Subscriber<BluetoothDevice> subscriber) {
            super("8c850801-0101-10de-8a39-0880200c9a66");
            this.mContext = context;
            this.mSubscriber = subscriber;
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // This calls the parent's onConnected, not onDisconnected, for a disconnect event.
            super.onConnected(device);
            BTLog.i("data onDisconnected");
            mSubscriber.onCompleted();
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onDisconnectFail(BluetoothDevice device) {
            super.onDisconnectFail(device);
            BTLog.i("data onDisconnectFail");
            mSubscriber.onError(new ChargerConnectionException("Data SPP disconnects failed!"));
            mContext.unregisterReceiver(this);
        }
    }

    /**
     * One-shot receiver for a connect request. A disconnect, like an outright failure, is reported
     * as an error, and the receiver unregisters after the first outcome.
     */
    private static class DataSPPConnectReceiver extends SPPConnectionStateReceiver {

        private Context mContext;
        private Subscriber<BluetoothDevice> mSubscriber;
        private DataSPPConnectReceiver(Context context, Subscriber<BluetoothDevice> subscriber) {
            super("8c850801-0101-10de-8a39-0880200c9a66");
            this.mContext = context;
            this.mSubscriber = subscriber;
        }



        @Override
        public void onConnected(BluetoothDevice device) {
            super.onConnected(device);
            BTLog.i("data onConnected");
            mSubscriber.onCompleted();
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            super.onDisconnected(device);
            BTLog.i("data onDisconnected");
            mSubscriber.onError(new ChargerConnectionException("Data SPP connects failed!"));
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onConnectedFail(BluetoothDevice device) {
            super.onConnectedFail(device);
            BTLog.i("data onConnectedFail");
            mSubscriber.onError(new ChargerConnectionException("Data SPP connects failed!"));
            mContext.unregisterReceiver(this);
        }

    }

    /**
     * Long-lived listener that forwards state changes to the listener. It is null while not
     * subscribed.
     */
    private DataSPPConnectionReceiver mDataSPPConnectionReceiver;


    @Override
    public void subscribeConnectionState() {
        // Calling this twice without unsubscribing replaces the field, and the first receiver can
        // then no longer be unregistered.
        mDataSPPConnectionReceiver = new DataSPPConnectionReceiver();
        mContext.registerReceiver(mDataSPPConnectionReceiver, getConnectionIntentFilter());
    }

    @Override
    public void unsubscribeConnectionState() {
        // The null check lets unsubscribe run safely without a prior subscribe, or twice in a row.
        if (mDataSPPConnectionReceiver != null) {
            mContext.unregisterReceiver(mDataSPPConnectionReceiver);
        }
        mDataSPPConnectionReceiver = null;
    }

    private class DataSPPConnectionReceiver extends SPPConnectionStateReceiver {

        private DataSPPConnectionReceiver() {
            super("8c850801-0101-10de-8a39-0880200c9a66");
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
        return "DataSPP-Strategy";
    }

}
