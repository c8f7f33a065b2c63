package com.nortetia.roav.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.bluetooth.util.BytesReceiver;
import com.nortetia.roav.bluetooth.util.DataSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ble connection and data communicate.
 */
public class BLEService extends Service {

    /** GATT service used for the phone type handshake */
    public static final String HELLO_SERVICE_UUID = "2c7e8251-2877-41c3-b46e-cf057c562023";
    /** Characteristic the phone type is written to */
    public static final String HELLO_CHARACTERISTIC_CONFIGURATION_UUID = "5e9bf2a8-f93f-4481-a67e-3b2f4a07891a";
    /** Characteristic the handshake answer is received on */
    public static final String HELLO_CHARACTERISTIC_INPUT_UUID = "8ac32d3f-5cb9-4d44-bec2-ee689169f626";

    public static final String ACTION_BLE_CONNECTION_STATE = "com.nortetia.roav.ble.CONNECTION_STATE";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_CONNECTION_STATE = "state";
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;
    //连接报错，断开过程超时，强制关闭GATT
    private static final long MOST_CONNECT_TIME = 10000;
    /**
     * This is the payload of the handshake write. It is sent as is on each services discovery.
     */
    private byte[] phoneType = {1, 0, 0, 0};
    private PowerManager.WakeLock mWakeLock;
    private Map<BLECommunicatorKey, BLECommunicator> mCommunicators;
    private List<BluetoothConnectionStateListener> mBLEConnectionListeners;
    private List<BluetoothGattCallback> mGattCallbacks;
    private BTManager mBTManager;
    private DataSender mDataSender;
    protected int mConnectionState = STATE_DISCONNECTED;    //连接状态
    private BluetoothDevice mBluetoothDevice;
    private BluetoothGatt mBluetoothGatt;
    //如果是手动断开连接就不主动重连
    protected boolean isManualDisConnect = false;
    //重连次数
    private int reConnectTime = 0;
    private Handler mMainThreadHandler;
    private Runnable connectSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            closeGattAndClearData();
        }
    };

    /**
     * This is the single teardown path, used by the watchdog, when retries are exhausted, and on
     * failures. Communicators are unbound first so they stop using the GATT that is about to
     * close.
     */
    void closeGattAndClearData() {
        if (mCommunicators != null) {
            for (BLECommunicator communicator : mCommunicators.values()) {
                communicator.onGattChanged(null, null);
            }
        }

        // The device is taken from the GATT before close, because mBluetoothDevice may already be
        // null and the listeners still need to know which device dropped.
        BluetoothDevice lastDevice = null;
        if (mBluetoothGatt != null) {
            lastDevice = mBluetoothGatt.getDevice();
            close(mBluetoothGatt);
        }
        mConnectionState = STATE_DISCONNECTED;
        mBluetoothDevice = null;
        mBluetoothGatt = null;
        mMainThreadHandler.removeCallbacks(connectSwitchRunnable);
        mDataSender.clearData();
        notifyDisconnected(lastDevice);
    }

    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBTManager = BTManager.getInstance(this);
        // The service stops itself when BLE is unavailable. In that case none of the fields below
        // are created.
        if (!mBTManager.isBLEAvailable()) {
            stopSelf();
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        // The wake lock is not reference counted, so the single release in onDestroy frees it
        // regardless of how often acquire ran.
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();

        mMainThreadHandler = new Handler();
        mCommunicators = new HashMap<>();
        mDataSender = new DataSender();
        mBLEConnectionListeners = new CopyOnWriteArrayList<>();
        mGattCallbacks = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWakeLock != null) {
            mWakeLock.release();
        }

        mCommunicators.clear();
    }

    /**
     * 处理连接状态改变事件
     */
    private void processGattConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BTLog.i("[ble] state success");

            // A clean disconnect is acted on only for the device currently tracked.
            // mBluetoothDevice is null from connect() until onGattConnected, so a clean disconnect
            // in that window is ignored, and the watchdog is left to handle it. An error status is
            // always handled.
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt.getDevice().equals(mBluetoothDevice)) {
                onGattDisconnected(gatt);
            }

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                onGattConnected(gatt);
            }

        } else {
            BTLog.i("[ble] state error: status - " + status + " newState - " + newState);

            onGattDisconnected(gatt);
        }
    }

    /**
     * GATT断开处理
     */
    protected void onGattDisconnected(BluetoothGatt gatt) {
        BTLog.i("[ble] device disconnected");
        //重连两次
        if (reConnectTime  < 2 && !isManualDisConnect  && mBluetoothDevice  != null ) {
            BTLog.i("[ble] try to reconnect" + reConnectTime);
            reConnectTime++;
            innerConnect(mBluetoothDevice);
        } else {
            closeGattAndClearData();
        }
    }

    public boolean isMunualDisConnected() {
        return this.isManualDisConnect;
    }

    public int getReConnectTime() {
        return this.reConnectTime;
    }

    /**
     * GATT连接处理
     */
    protected void onGattConnected(BluetoothGatt mBluetoothGatt) {
        reConnectTime = 0;
        mBluetoothDevice = mBluetoothGatt.getDevice();
        this.mBluetoothGatt = mBluetoothGatt;
        mBluetoothGatt.discoverServices();
    }

    /**
     * This is the handshake. phoneType is written to the configuration characteristic, and the
     * link is only reported as connected once the first bytes arrive on the input characteristic.
     * The receiver is registered before the write so an early answer is not missed.
     */
    protected void onServicesDiscoveredSuccess(final BluetoothGatt gatt) {
        final BLECommunicator communicator = getCommunicator(HELLO_SERVICE_UUID, HELLO_CHARACTERISTIC_CONFIGURATION_UUID);
        final BLECommunicator receiveCommunicator = getCommunicator(HELLO_SERVICE_UUID, HELLO_CHARACTERISTIC_INPUT_UUID);
        receiveCommunicator.receiveBytes(new BytesReceiver() {
            @Override
            public void onReceive(byte[] bytes) {
                BTLog.i("on photo type receive");
                // notifyConnected sets STATE_CONNECTED and cancels the watchdog. Without an
                // answer, the watchdog closes the GATT after 10 s.
                notifyConnected(mBluetoothDevice);
                // The receiver removes itself, so notifyConnected fires once per handshake.
                receiveCommunicator.drop(this);
            }
        });
        communicator.sendBytes(phoneType);
    }

    protected void onServicesDiscoveredFailure(BluetoothGatt gatt) {
        onGattDisconnected(gatt);
    }

    private void close(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt != null) {
            try {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Starts a fresh user-initiated connection. The 10 s watchdog is re-armed here; if
     * notifyConnected does not cancel it in time, closeGattAndClearData tears everything down.
     * Clearing mBluetoothDevice lets innerConnect accept any device.
     */
    public BluetoothGatt connect(BluetoothDevice device) {
        isManualDisConnect = false;
        reConnectTime = 0;
        mBluetoothDevice = null;
        mMainThreadHandler.removeCallbacks(connectSwitchRunnable);
        mMainThreadHandler.postDelayed(connectSwitchRunnable, MOST_CONNECT_TIME);
        return innerConnect(device);
    }

    /**
     * 连接ROAV
     *
     * @return 返回连接的GATT对象
     */
    public BluetoothGatt innerConnect(BluetoothDevice device) {
        if (device == null)
            return null;

        // Only one device may be tracked at a time. Reconnecting to the same address is allowed,
        // which is what the retry path relies on.
        if (mBluetoothDevice != null && !TextUtils.equals(mBluetoothDevice.getAddress(), device.getAddress())) {
            throw new IllegalStateException("Can not connect the device because there is an existing connection!");
        }

        mConnectionState = STATE_CONNECTING;
        notifyConnecting(device);
        BTLog.i("[ble] device is connecting to [" + device.getName() + " " + device.getAddress() + "]");
        // autoConnect is false, so this is a direct connection attempt. Every attempt gets a new
        // GattCallback with its own debounce state.
        return mBluetoothGatt = device.connectGatt(this, false, new GattCallback());
    }

    /**
     * 断开ROAV
     */
    public boolean disconnect() {
        // Any connect watchdog is cancelled first. When a GATT exists, a new 10 s timer is armed
        // so the GATT is force-closed if the disconnect callback never arrives.
        mMainThreadHandler.removeCallbacks(connectSwitchRunnable);
        if (mBluetoothGatt != null) {
            BTLog.i("[ble] device is disconnecting");
            mConnectionState = STATE_DISCONNECTING;
            notifyDisconnecting(mBluetoothDevice);
            mBluetoothGatt.disconnect();
            // This is set so that the coming disconnect callback closes the GATT instead of
            // triggering a reconnect.
            isManualDisConnect = true;
            mMainThreadHandler.postDelayed(connectSwitchRunnable, MOST_CONNECT_TIME);
            return true;
        }
        // With no GATT there is nothing to wait for, so listeners are told immediately with a null
        // device.
        mConnectionState = STATE_DISCONNECTED;
        notifyDisconnected(null);
        return false;
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    /**
     * 是否已断开连接
     */
    public boolean isDisconnected(){
        return  mConnectionState == STATE_DISCONNECTED;
    }

    /**
     * BLECommunicatorKey defines no equals or hashCode, so lookup compares the UUID strings by
     * scanning instead of calling get(). Only one communicator exists per service and
     * characteristic pair.
     */
    public BLECommunicator getCommunicator(final String serviceUUID, final String characteristicUUID) {
        BLECommunicator communicator;
        for (BLECommunicatorKey key : mCommunicators.keySet()) {
            if (key.serviceUUID.equals(serviceUUID) && key.characteristicUUID.equals(characteristicUUID)) {
                communicator = mCommunicators.get(key);
                return communicator;
            }
        }

        communicator = new BLECommunicator(characteristicUUID, mDataSender);
        mCommunicators.put(new BLECommunicatorKey(serviceUUID, characteristicUUID), communicator);
        // A new communicator is bound at once to the current GATT. The characteristic is null when
        // there is no GATT or the service or characteristic is absent. onServicesDiscovered
        // rebinds it later.
        if (mBluetoothGatt == null) {
            communicator.onGattChanged(null, null);
        } else {
            BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUUID));
            BluetoothGattCharacteristic characteristic = (service != null) ? service.getCharacteristic(UUID.fromString(characteristicUUID)) : null;
            communicator.onGattChanged(mBluetoothGatt, characteristic);
        }

        return communicator;
    }

    public void registerBLEConnectionListener(BluetoothConnectionStateListener listener) {
        // Connection listeners are kept unique, while GATT callbacks may be added twice and would
        // then be called twice.
        if (!mBLEConnectionListeners.contains(listener)) {
            mBLEConnectionListeners.add(listener);
        }
    }

    public void unregisterBLEConnectionListener(BluetoothConnectionStateListener listener) {
        mBLEConnectionListeners.remove(listener);
    }

    public void registerGattCallback(BluetoothGattCallback callback) {
        mGattCallbacks.add(callback);
    }

    public void unRegisterGattCallback(BluetoothGattCallback callback) {
        mGattCallbacks.remove(callback);
    }

    public BluetoothDevice getConnectedDevice() {
        return mBluetoothDevice;
    }

    protected void notifyConnecting(final BluetoothDevice device) {
        Intent intent = new Intent(ACTION_BLE_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTING);
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener ln : mBLEConnectionListeners) {
                    ln.onConnecting(device);
                }
            }
        });
    }

    protected void notifyConnected(final BluetoothDevice device) {
        mConnectionState = STATE_CONNECTED;
        mMainThreadHandler.removeCallbacks(connectSwitchRunnable);
        Intent intent = new Intent(ACTION_BLE_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener ln : mBLEConnectionListeners) {
                    ln.onConnected(device);
                }
            }
        });
    }

    protected void notifyDisconnecting(final BluetoothDevice device) {
        Intent intent = new Intent(ACTION_BLE_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTING);
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener ln : mBLEConnectionListeners) {
                    ln.onDisconnecting(device);
                }
            }
        });
    }

    protected void notifyDisconnected(final BluetoothDevice device) {
        Intent intent = new Intent(ACTION_BLE_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener ln : mBLEConnectionListeners) {
                    ln.onDisconnected(device);
                }
            }
        });
    }

    /**
     * Listener callbacks always run on the main thread. When already on it they run synchronously,
     * which keeps the notifications in order.
     */
    private void runOnUIThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mMainThreadHandler.post(runnable);
        }
    }

    private static class BLECommunicatorKey {
        private String serviceUUID;
        private String characteristicUUID;

        public BLECommunicatorKey(String serviceUUID, String characteristicUUID) {
            this.serviceUUID = serviceUUID;
            this.characteristicUUID = characteristicUUID;
        }
    }

    private class GattCallback extends BluetoothGattCallback {
        private static final int DELAY_TIME = 300;
        private BluetoothGatt gatt;
        private int status;
        private int newState;
        /**
         * This is created along with the callback, so it posts to the looper of the thread that
         * called innerConnect.
         */
        private Handler mHandler = new Handler();
        private Runnable connectionStateHandler = new Runnable() {
            @Override
            public void run() {
                processGattConnectionStateChange(gatt, status, newState);
            }
        };

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Externally registered callbacks see every raw event before this service's own
            // handling, including events that the debounce later drops.
            for (BluetoothGattCallback cb : mGattCallbacks) {
                cb.onConnectionStateChange(gatt, status, newState);
            }

            /*
             * Only the last state change within DELAY_TIME is processed.
             */
            BTLog.i("[ble] onConnectionStateChange() status:" + status + " newState:" + newState);
            this.gatt = gatt;
            this.status = status;
            this.newState = newState;
            // This debounces state changes. The fields are overwritten and the pending run is
            // replaced, so only the last change reported within DELAY_TIME (300 ms) reaches
            // processGattConnectionStateChange. For example, a disconnect followed 100 ms later by
            // a connect is handled as a connect only.
            mHandler.removeCallbacks(connectionStateHandler);
            mHandler.postDelayed(connectionStateHandler, DELAY_TIME);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            for (BluetoothGattCallback cb : mGattCallbacks) {
                cb.onServicesDiscovered(gatt, status);
            }

            if (status != BluetoothGatt.GATT_SUCCESS) {
                onServicesDiscoveredFailure(gatt);

                BTLog.e("[ble] service discover failed : " + status);
                return;
            }

            List<BluetoothGattService> services = gatt.getServices();
            if (services != null) {
                for (BluetoothGattService service : services) {
                    BTLog.i("[ble] service: " + service.getUuid().toString());

                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    if (characteristics != null) {
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            BTLog.i("[ble] characteristic: " + characteristic.getUuid().toString());
                        }
                    }
                }
            } else {
                BTLog.i("[ble] onServicesDiscovered() services is null");
            }

            // The send flag is reset before communicators are rebound, so queued writes can start
            // on the new GATT.
            mDataSender.resetSendFlag();
            // Every communicator is rebound, including those whose characteristic is missing,
            // which then receive null.
            for(BLECommunicatorKey key : mCommunicators.keySet()) {
                BluetoothGattService service = gatt.getService(UUID.fromString(key.serviceUUID));
                if (service == null)
                    BTLog.e("[ble] not found service : " + key.serviceUUID);

                BluetoothGattCharacteristic characteristic = (service != null) ?
                        service.getCharacteristic(UUID.fromString(key.characteristicUUID)): null;
                if (characteristic == null)
                    BTLog.e("[ble] not found characteristic : " + key.characteristicUUID);

                mCommunicators.get(key).onGattChanged(gatt, characteristic);
            }
            // An empty service list counts as a failure and goes through the disconnect and retry
            // path.
            if(services!=null && !services.isEmpty()){
                onServicesDiscoveredSuccess(gatt);
            }else{
                onServicesDiscoveredFailure(gatt);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            for (BluetoothGattCallback cb : mGattCallbacks) {
                cb.onCharacteristicChanged(gatt, characteristic);
            }

            for(BLECommunicatorKey key : mCommunicators.keySet()) {
                // The comparison uses UUID.toString(), which is lowercase. Keys given in upper
                // case would never match here.
                if (characteristic.getService().getUuid().toString().equals(key.serviceUUID)
                        && characteristic.getUuid().toString().equals(key.characteristicUUID)) {
                    mCommunicators.get(key).onDataReceive(gatt, characteristic);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            for (BluetoothGattCallback cb : mGattCallbacks) {
                cb.onDescriptorWrite(gatt, descriptor, status);
            }
            BTLog.i("onDescriptorWrite");
            // Each completed write, whether a descriptor or a characteristic, releases the next
            // queued send. This is called regardless of the status.
            mDataSender.nextDataSendForce();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            for (BluetoothGattCallback cb : mGattCallbacks) {
                cb.onCharacteristicWrite(gatt, characteristic, status);
            }
            BTLog.i("onCharacteristicWrite");
            // This drives the same queue as onDescriptorWrite. Write completions must keep
            // reaching the queue, or sending stalls.
            mDataSender.nextDataSendForce();
        }

    }


}
