package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.tracker.TrackBundle;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.strategy.BTModeConnectionStrategy;
import com.nortetia.roav.charger.viva.ui.connection.strategy.ChargeConnectionStrategy;
import com.nortetia.roav.charger.viva.ui.connection.strategy.FMModeConnectionStrategy;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscriber;

/**
 * 蓝牙多装置连接管理器
 */

public class ChargerConnectionManager {
    private static final String TAG = "ChargerConnectionManager";
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_DISCONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 3;
    private static final int REPORT_COUNT = 2;
    private static final int REPORT_TIME = 60 * 1000;

    private static volatile ChargerConnectionManager sInstance;
    private int mState = STATE_DISCONNECTED;
    private int connectedCount;
    private long connectedTime;
    private List<Long> connectedIntervalTimes = new ArrayList<>();
    private Context mContext;
    private List<ChargerConnectionListener> mConnectionListeners;
    /**
     * 目标连接的蓝牙装置
     */
    private BluetoothDevice mTargetDevice;
    private ChargeConnectionStrategy mConnectionStrategy;
    private boolean isSubscribe;

    private ChargerConnectionManager(Context context) {
        mContext = context.getApplicationContext();
        mConnectionListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field builds the single instance lazily from the
     * application context.
     */
    public static ChargerConnectionManager getInstance() {
        if (sInstance == null) {
            synchronized (ChargerConnectionManager.class) {
                if (sInstance == null) {
                    sInstance = new ChargerConnectionManager(VivaApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    /**
     * Both the stored flag, which defaults to true, and an enabled active device are required.
     */
    public boolean isNeedAutoConnect() {
        return SPHelper.get(mContext, "f4-app").getBoolean("need_auto_connect", true)
                && DeviceProfileUtils.getActiveDeviceIfEnabled() != null;
    }

    public void setNeedAutoConnect(boolean needAutoConnect) {
        SPHelper spHelper = SPHelper.get(mContext, "f4-app");
        spHelper.putBoolean("need_auto_connect", needAutoConnect);
        spHelper.commit();
    }


    public void autoConnect() {
        if (!isNeedAutoConnect()) {
            BTLog.e("ConnectionManager is not need autoConnect");
            return;
        }
        BluetoothDevice device = DeviceProfileUtils.getActiveDeviceIfEnabled();
        if (device != null) {
            try {
                DeviceProfile activeProfile = DeviceProfileManager.get().getActive();
                if (activeProfile != null) {
                    // Passing null is allowed because the inner callbacks check the caller's
                    // subscriber for null.
                    target(device,activeProfile.getAudioMode()).connect(null);

                }
            } catch (ChargerConnectionException e) {
                BTLog.e("autoConnect" + e.getMessage());
            }
        }
    }

    public ChargerConnectionManager target(@NonNull BluetoothDevice device) throws ChargerConnectionException {
        DeviceProfile deviceProfile = DeviceProfileManager.get().asProfile(device);
        // Devices without a stored profile fall back to audio mode 1, which selects the Bluetooth
        // strategy.
        return target(device, deviceProfile!=null?deviceProfile.getAudioMode():1);
    }

    /**
     * 设置目标蓝牙装置,同时会初始化对应会执行连接策略
     *
     * @param device 目标蓝牙装置
     * @param audioMode 音频模式
     * @throws ChargerConnectionException 如果正在断开或者正在连接
     */
    public synchronized ChargerConnectionManager target(@NonNull BluetoothDevice device, int audioMode) throws ChargerConnectionException {
        // Retargeting is refused while a transition is in flight; in the connected or disconnected
        // state the target and strategy are replaced.
        if (mState == STATE_DISCONNECTING) {
            throw new ChargerConnectionException("Another target remote device is disconnecting!");
        }
        if (mState == STATE_CONNECTING) {
            throw new ChargerConnectionException("Another target remote device is connecting!");
        }
        mTargetDevice = device;
        // The old strategy's state subscription is dropped before it is replaced, so it cannot
        // keep feeding events for the previous device.
        if (mConnectionStrategy != null) {
            unSubscribeConnectionState();
        }
        // audioMode 0 selects the FM strategy; every other value, including the default 1 used
        // when no profile exists, selects the Bluetooth strategy.
        mConnectionStrategy = ConnectionStrategyFactory.create(mContext, audioMode);
        return this;
    }

    /*每次连接成功之后调用，订阅连接策略的连接状态*/
    private void subscribeConnectionState() {
        BTLog.i("ChargerConnectionManager:subscribeConnectionState");
        mConnectionStrategy.subscribeConnectionState();
        isSubscribe = true;
    }

    public void unSubscribeConnectionState() {
        BTLog.i("ChargerConnectionManager:unSubscribeConnectionState");
        if (mConnectionStrategy != null) {
            mConnectionStrategy.unsubscribeConnectionState();
        }
        isSubscribe = false;
    }

    public void connect(final Subscriber<BluetoothDevice> subscriber) {
        // subscriber is dereferenced here without a null check, while the callbacks below accept
        // null; autoConnect passes null, but only after target() has set a strategy.
        if (mConnectionStrategy == null) {
            subscriber.onError(new ChargerConnectionException("ConnectionStrategy is null"));
            return;
        }
        BTLog.e("ChargerConnectionManager:connect:" + (mTargetDevice == null ? "null" : mTargetDevice.getAddress()));
        // State moves to connecting before the strategy starts, so target() rejects a new target
        // until this attempt completes or fails.
        onConnecting(mConnectionStrategy.getName(), mTargetDevice);
        mConnectionStrategy.connect(mTargetDevice, new Subscriber<BluetoothDevice>() {
            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onCompleted() {
                if (subscriber != null) {
                    subscriber.onCompleted();
                }
                // The caller is notified before the manager state and listeners change, and state
                // subscription starts only after a successful connect.
                onConnected(mConnectionStrategy.getName(), mTargetDevice);
                subscribeConnectionState();
            }

            @Override
            public void onError(Throwable e) {
                if (subscriber != null) {
                    subscriber.onError(e);
                }
                // A failed connect is reported as not caused by the user.
                onDisconnected(mConnectionStrategy.getName(), mTargetDevice, false);
            }
        });

    }

    public void disconnect(final Subscriber<BluetoothDevice> subscriber) {
        // Without a strategy there is nothing to disconnect, so the caller gets immediate
        // completion; subscriber must not be null on this path.
        if (mConnectionStrategy == null) {
            subscriber.onCompleted();
            return;
        }
        onDisconnecting(mConnectionStrategy.getName(), mTargetDevice, true);
        // State monitoring stops before the disconnect starts, so the strategy's own disconnect
        // does not arrive as a second unsolicited event.
        unSubscribeConnectionState();
        mConnectionStrategy.disconnect(mTargetDevice, new Subscriber<BluetoothDevice>() {
            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onCompleted() {
                // Listeners and state update before the caller's completion runs.
                onDisconnected(mConnectionStrategy.getName(), mTargetDevice, true);
                if (subscriber != null) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (subscriber != null) {
                    subscriber.onError(e);
                }
                // Even a failed disconnect leaves the manager in the disconnected state.
                onDisconnected(mConnectionStrategy.getName(), mTargetDevice, true);
            }
        });

    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    public boolean isDisconnected() {
        return mState == STATE_DISCONNECTED;
    }

    public boolean isDisconnecting() {
        return mState == STATE_DISCONNECTING;
    }

    /**
     * 注册连接监听器
     */
    public void registerConnectionListener(ChargerConnectionListener listener) {
        // Duplicate registrations are ignored; the copy-on-write list lets listeners unregister
        // themselves during dispatch.
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    /**
     * 注销连接监听器
     */
    public void unregisterConnectionListener(ChargerConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    public void release() {
    }

    private void onConnected(String strategyId, BluetoothDevice bluetoothDevice) {
        BTLog.i("ChargerConnectionManager:onConnected bluetoothDevice = " + bluetoothDevice);
        // Events for any device other than the current target are dropped, so a stale strategy
        // cannot move the state.
        if (bluetoothDevice == null || mTargetDevice == null || !mTargetDevice.equals(bluetoothDevice)) {
            return;
        }
        // A connection within 60 s of the previous one counts as fast; a longer gap resets the
        // counter and interval list instead of counting. Before any connection connectedTime is 0,
        // so the first one always resets.
        if (System.currentTimeMillis() - connectedTime > REPORT_TIME) {
            connectedCount = 0;
            connectedIntervalTimes.clear();
        } else {
            connectedCount++;
            connectedIntervalTimes.add(System.currentTimeMillis() - connectedTime);
        }
        // With REPORT_COUNT 2, three connections at 0 s, 20 s and 45 s give count 2 and intervals
        // [20000, 25000], which sends "Fast_Disconnected_2" and starts the count again.
        if (connectedCount >= REPORT_COUNT) {
            BTLog.e("ChargerConnectionManager:connectedCount >= REPORT_COUNT, " + connectedIntervalTimes);
            TrackBundle bundle = new TrackBundle.Builder()
                    .add("Fast_Disconnected_Interval_Times", connectedIntervalTimes)
                    .build();
            Tracker.sendEvent("Fast_Disconnected_" + connectedCount, bundle);
            connectedCount = 0;
            connectedIntervalTimes.clear();
        }
        // Stamped after the report check so the next connection measures its interval from this
        // one.
        connectedTime = System.currentTimeMillis();
        Tracker.sendEvent("Get_Started_Connected");
        mState = STATE_CONNECTED;
        AppLog.d("connect state ","change to connected state");
        CollectionUtils.forEach(mConnectionListeners, mConnectionListener -> mConnectionListener.onConnected(strategyId, mTargetDevice));
    }

    private void onDisconnected(String strategyId, BluetoothDevice bluetoothDevice, boolean isByUser) {
        BTLog.i("ChargerConnectionManager:onDisconnected bluetoothDevice = " + bluetoothDevice);
        // Unlike the other callbacks, a null device is accepted here, so a strategy may report a
        // disconnect without naming the device and the state still resets.
        if (bluetoothDevice != null && (mTargetDevice == null || !mTargetDevice.equals(bluetoothDevice))) {
            return;
        }
        // The disconnect event is tracked only when leaving a connected or disconnecting state, so
        // a failed connect attempt does not count as a disconnect.
        if (mState == STATE_CONNECTED || mState == STATE_DISCONNECTING) {
            Tracker.sendEvent("Get_Started_Disconnected");
        }

        mState = STATE_DISCONNECTED;
        CollectionUtils.forEach(mConnectionListeners, mConnectionListener -> mConnectionListener.onDisconnected(strategyId, mTargetDevice, isByUser));
    }

    private void onDisconnecting(String strategyId, BluetoothDevice bluetoothDevice, boolean isByUser) {
        if (bluetoothDevice == null || (mTargetDevice == null || !mTargetDevice.equals(bluetoothDevice))) {
            return;
        }
        mState = STATE_DISCONNECTING;
        CollectionUtils.forEach(mConnectionListeners, mConnectionListener -> mConnectionListener.onDisconnecting(strategyId, mTargetDevice, isByUser));
    }

    private void onConnecting(String strategyId, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || (mTargetDevice == null || !mTargetDevice.equals(bluetoothDevice))) {
            return;
        }
        mState = STATE_CONNECTING;
        CollectionUtils.forEach(mConnectionListeners, mConnectionListener -> mConnectionListener.onConnecting(strategyId, mTargetDevice));
    }

    private static class ConnectionStrategyFactory {

        // 0 为 FM 模式，其余均使用蓝牙模式
        private static ChargeConnectionStrategy create(Context context, int audioMode) {
            ChargeConnectionStrategy mConnectionStrategy = null;
            switch (audioMode) {
                case 0:{
                    mConnectionStrategy = new FMModeConnectionStrategy(context, new InnerConnectionListener(context));
                    break;
                }
                default:{
                    mConnectionStrategy = new BTModeConnectionStrategy(context, new InnerConnectionListener(context));
                    break;
                }
            }
            return mConnectionStrategy;
        }
    }

    /**
     * Forwards strategy callbacks into the singleton's private handlers so that strategies and
     * UI-initiated calls share one state machine.
     */
    private static class InnerConnectionListener implements ChargerConnectionListener {
        private ChargerConnectionManager mManager;

        private InnerConnectionListener(Context context) {
            // Built during target(), after the singleton exists, so getInstance() returns the same
            // manager rather than creating another.
            mManager = ChargerConnectionManager.getInstance();
        }

        @Override
        public void onConnected(String strategyId, BluetoothDevice bluetoothDevice) {
            mManager.onConnected(strategyId, bluetoothDevice);
        }

        @Override
        public void onConnecting(String strategyId, BluetoothDevice bluetoothDevice) {
            mManager.onConnecting(strategyId, bluetoothDevice);
        }

        @Override
        public void onDisconnected(String strategyId, BluetoothDevice bluetoothDevice, boolean isByUser) {
            mManager.onDisconnected(strategyId, bluetoothDevice, isByUser);
        }

        @Override
        public void onDisconnecting(String strategyId, BluetoothDevice bluetoothDevice, boolean isByUser) {
            mManager.onDisconnecting(strategyId, bluetoothDevice, isByUser);
        }
    }
}
