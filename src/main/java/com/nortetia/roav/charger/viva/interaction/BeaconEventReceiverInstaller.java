package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.interaction.event.BeaconEnterEvent;
import com.nortetia.roav.charger.viva.interaction.event.ReconnectedEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.ui.connection.strategy.CommandSPPConnectionStrategy;
import com.nortetia.roav.charger.viva.ui.connection.strategy.DataSPPConnectionStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * BeaconEventReceiverInstaller
 * 如果charger连接关闭，这个方法会进行连接。
 */
public class BeaconEventReceiverInstaller implements InteractionInstaller {

    public static final String TAG = "BeaconEventRec:";
    private CommandSPPConnectionStrategy mCommandSPPConnectionStrategy;
    private DataSPPConnectionStrategy mDataSPPConnectionStrategy;
    private static final int CONNECT_COUNT = 2;//此类包含2个channel，一个命令channel，另外一个是数据channel
    /**
     * Counts completed channels in the current connectSpp attempt, from 0 up to CONNECT_COUNT.
     */
    private int mConnectCount;
    private Context mContext;

    /**
     * The strategies need a listener, but progress is tracked through the Subscribers, so every
     * callback does nothing.
     */
    private ChargerConnectionListener mConnectListener = new ChargerConnectionListener() {
        @Override
        public void onConnecting(String channel, BluetoothDevice device) {

        }

        @Override
        public void onConnected(String channel, BluetoothDevice device) {
        }

        @Override
        public void onDisconnecting(String channel, BluetoothDevice device, boolean isTryToConnect) {

        }

        @Override
        public void onDisconnected(String channel, BluetoothDevice device, boolean isAbnormal) {
        }
    };

    public BeaconEventReceiverInstaller(Context context) {
        mContext = context;
    }


    @Override
    public void install() {
        EventBus.getDefault().register(this);

        // The strategies exist only after install, and connectSpp relies on them.
        mCommandSPPConnectionStrategy = new CommandSPPConnectionStrategy(mContext, mConnectListener);

        mDataSPPConnectionStrategy = new DataSPPConnectionStrategy(mContext, mConnectListener);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBeaconEnterEvent(BeaconEnterEvent beaconEnterEvent) {
        autoConnect();
    }


    /**
     * 如果已经连接成功则不需要处理，如果未连接则进行重连
     */
    private void autoConnect() {
        // The device is read first but used only after the auto-connect check passes.
        BluetoothDevice remoteDevice = DeviceProfileUtils.getActiveDeviceIfEnabled();

        if (!ChargerConnectionManager.getInstance().isNeedAutoConnect()) {
            BTLog.e(TAG + "autoConnect is not need autoConnect");
            return;
        }

        if (remoteDevice == null) {
            BTLog.e(TAG + "autoConnect is not need autoConnect,remoteDevice == null");
            return;
        }
        // With a subscription, the two SPP channels are opened directly. Otherwise the manager
        // runs a full connect.
        if (ChargerConnectionManager.getInstance().isSubscribe()) {
            BTLog.i(TAG + "try to connectspp");
            connectSpp(remoteDevice);
        } else {
            BTLog.i(TAG + "try to autoConnect");
            try {
                ChargerConnectionManager.getInstance().target(remoteDevice)
                        .connect(new Subscriber<BluetoothDevice>() {
                    @Override
                    public void onCompleted() {
                        BTLog.i(TAG + "autoConnect onCompleted");
                        onConnected();

                    }

                    // Errors are dropped, so a failed attempt posts no ReconnectedEvent.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BluetoothDevice bluetoothDevice) {
                    }
                });
            } catch (ChargerConnectionException e) {
                // A target or connect that throws is only logged, with no retry.
                AppLog.wtf(e);
            }
        }
    }

    private void connectSpp(BluetoothDevice remoteDevice) {
        if (remoteDevice == null) {
            return;
        }
        // Reset before both connects so each beacon attempt counts from zero.
        mConnectCount = 0;
        mCommandSPPConnectionStrategy.connect(remoteDevice, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                BTLog.i(TAG + "cmdspp is connect");
                mConnectCount++;
                // The first channel to finish brings the count to 1, and the second brings it to 2
                // and triggers the check.
                if (mConnectCount >= CONNECT_COUNT) {
                    onConnected();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {

            }
        });
        mDataSPPConnectionStrategy.connect(remoteDevice, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                BTLog.i(TAG + "dataspp is connect");
                mConnectCount++;
                if (mConnectCount >= CONNECT_COUNT) {
                    onConnected();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {

            }
        });
    }

    /**
     * Both channels are checked again in the cache, because one may drop between its completion
     * and this call.
     */
    private void onConnected() {
        final BTMemoryCache memoryCache = BTMemoryCache.INSTANCE;
        boolean isConnected = memoryCache.isDataSPPConnected() && memoryCache.isCommandSPPConnected();
        if (isConnected) {
            EventBus.getDefault().post(new ReconnectedEvent());//post reconnect event,广播reconnect event
        } else {
            BTLog.e(TAG + " connect failed. It has a quick disconnection");
        }
    }
}
