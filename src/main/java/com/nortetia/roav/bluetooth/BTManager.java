package com.nortetia.roav.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortetia.roav.bluetooth.util.BTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙管理类
 */

final public class BTManager {


    /**
     * Volatile so that the double-checked lookup in getInstance never sees a partly built instance
     * from another thread.
     */
    private static volatile BTManager sManager;
    private BluetoothAdapter mBluetoothAdapter;
    private Context mAppContext;
    /**
     * Holds the callbacks of the deprecated query API, keyed by the BluetoothProfile constant
     * passed as profileType. Each list is a CopyOnWriteArrayList, so a callback may remove itself
     * while results are being delivered.
     */
    private Map<Integer, List<AsyncResultCallback<List<BluetoothDevice>>>> ResultCallbackMap = new HashMap<>();

    // 蓝牙总开关状态监听器
    private List<BluetoothSwitchStateListener> mBluetoothSwitchStateListeners;

    // 蓝牙连接状态监听器
    private List<BluetoothConnectionStateListener> mBluetoothConnectionStateListeners;

    // 蓝牙绑定状态监听器
    private List<BluetoothBondStateListener> mBluetoothBondStateListeners;

    // 蓝牙查找状态监听器
    private List<BluetoothDiscoveryListener> mBluetoothDiscoveryListeners;

    /**
     * Keeps only the application context, so the singleton never holds an Activity. Without an
     * adapter the constructor stops early: the listener lists stay null and no receiver is
     * registered. destroy checks the same condition before unregistering.
     */
    private BTManager(Context context) {
        this.mAppContext = context.getApplicationContext();
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!isBTAvailable()) {
            // 设备不支持蓝牙
            return;
        }

        if (mBluetoothSwitchStateListeners == null) {
            mBluetoothSwitchStateListeners = new ArrayList<>();
        }

        if (mBluetoothConnectionStateListeners == null) {
            mBluetoothConnectionStateListeners = new ArrayList<>();
        }

        if (mBluetoothBondStateListeners == null) {
            mBluetoothBondStateListeners = new ArrayList<>();
        }

        if (mBluetoothDiscoveryListeners == null) {
            mBluetoothDiscoveryListeners = new ArrayList<>();
        }

        // Receivers are registered without a handler, so every notify method and listener runs on
        // the main thread.
        registerBTStateChangeReceiver();
        registerBTConnectionReceiver();
        registerBTBondReceiver();
        registerBTDiscoveryReceiver();
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance whatever
     * context they pass, until destroy resets it.
     */
    public static BTManager getInstance(Context context) {
        if (sManager == null) {
            synchronized (BTManager.class) {
                if (sManager == null) {
                    sManager = new BTManager(context);
                }
            }
        }

        return sManager;
    }

    private BroadcastReceiver mBluetoothSwitchStateReceiver = new BluetoothSwitchStateReceiver() {

        @Override
        public void onOpening() {
            notifyBTStateOpening();
        }

        @Override
        public void onOpened() {
            notifyBTStateOpen();
        }

        @Override
        public void onClosing() {
            notifyBTStateClosing();
        }

        @Override
        public void onClosed() {
            notifyBTStateClose();
        }
    };

    /**
     * 注册蓝牙开关状态广播
     */
    private void registerBTStateChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mAppContext.registerReceiver(mBluetoothSwitchStateReceiver, filter);
    }

    /**
     * 注销蓝牙开关状态广播
     */
    private void unregisterBTStateChangeReceiver() {
        mAppContext.unregisterReceiver(mBluetoothSwitchStateReceiver);
        mBluetoothSwitchStateListeners.clear();
    }

    private void notifyBTStateOpening() {
        // Listener lists are plain ArrayLists iterated directly. A listener must not register or
        // unregister a listener of the same kind from inside its callback.
        for (BluetoothSwitchStateListener l : mBluetoothSwitchStateListeners) {
            l.onOpening();
        }
    }

    private void notifyBTStateOpen() {
        for (BluetoothSwitchStateListener l : mBluetoothSwitchStateListeners) {
            l.onOpened();
        }
    }

    private void notifyBTStateClosing() {
        for (BluetoothSwitchStateListener l : mBluetoothSwitchStateListeners) {
            l.onClosing();
        }
    }

    private void notifyBTStateClose() {
        for (BluetoothSwitchStateListener l : mBluetoothSwitchStateListeners) {
            l.onClosed();
        }
    }


    private BroadcastReceiver mBluetoothConnectionStateReceiver = new BluetoothConnectionStateReceiver() {
        @Override
        public void onConnecting(BluetoothDevice device) {
            notifyBTDeviceConnecting(device);
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            notifyBTDeviceConnected(device);
        }

        @Override
        public void onDisconnecting(BluetoothDevice device) {
            notifyBTDeviceDisconnecting(device);
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            notifyBTDeviceDisconnected(device);
        }
    };

    private void registerBTConnectionReceiver() {
        IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        mAppContext.registerReceiver(mBluetoothConnectionStateReceiver, filter);
    }

    private void unregisterBTConnectionReceiver() {
        mAppContext.unregisterReceiver(mBluetoothConnectionStateReceiver);
        mBluetoothConnectionStateListeners.clear();
    }

    private void notifyBTDeviceConnecting(BluetoothDevice device) {
        for (BluetoothConnectionStateListener l : mBluetoothConnectionStateListeners) {
            l.onConnecting(device);
        }
    }

    private void notifyBTDeviceConnected(BluetoothDevice device) {
        for (BluetoothConnectionStateListener l : mBluetoothConnectionStateListeners) {
            l.onConnected(device);
        }
    }

    private void notifyBTDeviceDisconnecting(BluetoothDevice device) {
        for (BluetoothConnectionStateListener l : mBluetoothConnectionStateListeners) {
            l.onDisconnecting(device);
        }
    }

    private void notifyBTDeviceDisconnected(BluetoothDevice device) {
        for (BluetoothConnectionStateListener l : mBluetoothConnectionStateListeners) {
            l.onDisconnected(device);
        }
    }


    private BroadcastReceiver mBluetoothBondStateReceiver = new BluetoothBondStateReceiver() {
        @Override
        public void onBonding(BluetoothDevice device) {
            notifyBTDeviceBonding(device);
        }

        @Override
        public void onBonded(BluetoothDevice device) {
            notifyBTDeviceBonded(device);
        }

        @Override
        public void onUnbonded(BluetoothDevice device) {
            notifyBTDeviceUnbonded(device);
        }
    };

    private void registerBTBondReceiver() {
        // This is the same action as BluetoothDevice.ACTION_BOND_STATE_CHANGED, which
        // BluetoothBondStateReceiver checks for.
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
        mAppContext.registerReceiver(mBluetoothBondStateReceiver, filter);
    }

    private void unregisterBTBondReceiver() {
        mAppContext.unregisterReceiver(mBluetoothBondStateReceiver);
        mBluetoothBondStateListeners.clear();
    }

    private void notifyBTDeviceBonding(BluetoothDevice device) {
        for (BluetoothBondStateListener l : mBluetoothBondStateListeners) {
            l.onBonding(device);
        }
    }

    private void notifyBTDeviceBonded(BluetoothDevice device) {
        for (BluetoothBondStateListener l : mBluetoothBondStateListeners) {
            l.onBonded(device);
        }
    }

    private void notifyBTDeviceUnbonded(BluetoothDevice device) {
        for (BluetoothBondStateListener l : mBluetoothBondStateListeners) {
            l.onUnbonded(device);
        }
    }


    private BroadcastReceiver mBluetoothDiscoveryReceiver = new BluetoothDiscoveryReceiver() {
        @Override
        public void onFound(BluetoothDevice device) {
            notifyBTDiscoveryFound(device);
        }

        @Override
        public void onStart() {
            notifyBTDiscoveryStart();
        }

        @Override
        public void onFinish() {
            notifyBTDiscoveryStop();
        }
    };

    private void registerBTDiscoveryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mAppContext.registerReceiver(mBluetoothDiscoveryReceiver, filter);
    }

    private void unregisterBTDiscoveryReceiver() {
        mAppContext.unregisterReceiver(mBluetoothDiscoveryReceiver);
        mBluetoothDiscoveryListeners.clear();
    }

    private void notifyBTDiscoveryFound(BluetoothDevice device) {
        for (BluetoothDiscoveryListener l : mBluetoothDiscoveryListeners) {
            l.onFound(device);
        }
    }

    private void notifyBTDiscoveryStart() {
        for (BluetoothDiscoveryListener l : mBluetoothDiscoveryListeners) {
            l.onStart();
        }
    }

    private void notifyBTDiscoveryStop() {
        for (BluetoothDiscoveryListener l : mBluetoothDiscoveryListeners) {
            l.onFinish();
        }
    }

    /**
     * Unregisters all four receivers and clears every listener list. It then resets the singleton,
     * so the next getInstance builds a fresh manager and registers again.
     */
    public void destroy() {
        if (isBTAvailable()) {
            unregisterBTStateChangeReceiver();
            unregisterBTConnectionReceiver();
            unregisterBTBondReceiver();
            unregisterBTDiscoveryReceiver();
        }
        sManager = null;
    }

    /**
     * 设备是否支持蓝牙
     */
    public boolean isBTAvailable() {
        return mBluetoothAdapter != null;
    }

    /**
     * 设备是否支持BLE
     */
    public boolean isBLEAvailable() {
        return isBTAvailable()
                && mAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 蓝牙是否可用（已开启）
     */
    public boolean isBTEnable() {
        return isBTAvailable() && mBluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙功能
     */
    @SuppressWarnings("deprecation")
    public boolean enableBT() {
        // Returns false when there is no adapter. Otherwise it only reports whether turning on was
        // started; progress arrives later as onOpening and onOpened.
        return isBTAvailable() && mBluetoothAdapter.enable();
    }

    /**
     * 获取已配对设备列表(蓝牙功能不可用时返回null)
     */
    public Set<BluetoothDevice> getBondedDevices() {
        // Returns null, not an empty set, when the device has no Bluetooth. The lookups below rely
        // on this to return null themselves.
        return isBTAvailable() ? mBluetoothAdapter.getBondedDevices() : null;
    }

    /**
     * 从已绑定的设备中查找蓝牙设备
     *
     * @param name 设备名
     */
    public List<BluetoothDevice> getBondedDeviceByName(String name) {
        // Returns null when there is no adapter or name is null. Returns an empty list when
        // nothing matches, and otherwise every match, since several bonded devices can share one
        // name.
        Set<BluetoothDevice> devices = getBondedDevices();

        if (devices == null || name == null) {
            return null;
        }

        List<BluetoothDevice> devicesTemp = new ArrayList<>();

        for (BluetoothDevice device : devices) {
            if (name.equals(device.getName())) {
                devicesTemp.add(device);
            }
        }

        return devicesTemp;
    }

    /**
     * 从已绑定的设备中查找蓝牙设备
     *
     * @param address 设备地址
     */
    @Nullable
    public List<BluetoothDevice> getBondedDeviceByAddress(String address) {
        // Follows the same null and empty rules as getBondedDeviceByName. The address is compared
        // exactly as given, so its case must match what getAddress reports.
        Set<BluetoothDevice> devices = getBondedDevices();

        if (devices == null || address == null) {
            return null;
        }

        List<BluetoothDevice> devicesTemp = new ArrayList<>();

        for (BluetoothDevice device : devices) {
            if (address.equals(device.getAddress())) {
                devicesTemp.add(device);
            }
        }

        return devicesTemp;
    }

    @Nullable
    public BluetoothDevice getDeviceByAddress(String address) {
        // A null or empty address and a missing adapter both give null.
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        if (!isBTAvailable()) {
            return null;
        }

        BluetoothDevice device = null;

        // getRemoteDevice throws IllegalArgumentException for a malformed address. It is caught
        // here, and the method then returns null.
        try {
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return device;
    }

    public boolean isDeviceBonded(BluetoothDevice device) {
        // Returns false when there is no adapter.
        Set<BluetoothDevice> devices = getBondedDevices();

        if (devices == null) {
            return false;
        }

        return devices.contains(device);
    }

    /**
     * 绑定设备
     */
    public boolean createBond(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // The result only says whether bonding was started. The outcome reaches the bond-state
        // listeners as onBonding, onBonded or onUnbonded.
        return device.createBond();
    }

    public void registerBluetoothSwitchStateListener(BluetoothSwitchStateListener listener) {
        // Duplicate registrations are ignored, so each listener hears each event once.
        // Unregistering a listener that was never added does nothing.
        if (!mBluetoothSwitchStateListeners.contains(listener)) {
            mBluetoothSwitchStateListeners.add(listener);
        }
    }

    public void unregisterBluetoothSwitchStateListener(BluetoothSwitchStateListener listener) {
        mBluetoothSwitchStateListeners.remove(listener);
    }

    public void registerBluetoothConnectionStateListener(BluetoothConnectionStateListener listener) {
        if (!mBluetoothConnectionStateListeners.contains(listener)) {
            mBluetoothConnectionStateListeners.add(listener);
        }
    }

    public void unregisterBluetoothConnectionStateListenerr(BluetoothConnectionStateListener listener) {
        mBluetoothConnectionStateListeners.remove(listener);
    }

    public void registerBluetoothBondStateListener(BluetoothBondStateListener listener) {
        if (!mBluetoothBondStateListeners.contains(listener)) {
            mBluetoothBondStateListeners.add(listener);
        }
    }

    public void unregisterBluetoothBondStateListener(BluetoothBondStateListener listener) {
        mBluetoothBondStateListeners.remove(listener);
    }

    public void registerBluetoothDiscoveryListener(BluetoothDiscoveryListener listener) {
        if (!mBluetoothDiscoveryListeners.contains(listener)) {
            mBluetoothDiscoveryListeners.add(listener);
        }
    }

    public void unregisterBluetoothDiscoveryListener(BluetoothDiscoveryListener listener) {
        mBluetoothDiscoveryListeners.remove(listener);
    }

    /**
     * 查询已连接设备
     *
     * @param profileType 查询的设备类型，如：A2DP发现音响设备，HEADSET查询到可打电话的设备，HEALTH查询到健康类设备
     */
    @Deprecated
    public void queryConnectedDevices(final int profileType) {
        // In this form, results go to every callback added for profileType through
        // addQueryConnectedDevicesCallback, not to the caller. The result is null when there is no
        // adapter, the profile is not connected, or the proxy service disconnects.
        if (isBTAvailable()) {
            int connectionState = mBluetoothAdapter.getProfileConnectionState(profileType);

            // Only these three profiles are logged; any other profile is queried without a log
            // line.
            if (profileType == BluetoothProfile.HEADSET) {
                BTLog.v("queryConnectedDevices HEADSET,connectionState = " + connectionState);
            } else if (profileType == BluetoothProfile.A2DP) {
                BTLog.v("queryConnectedDevices A2DP,connectionState = " + connectionState);
            } else if (profileType == BluetoothProfile.HEALTH) {
                BTLog.v("queryConnectedDevices HEALTH,connectionState = " + connectionState);
            }

            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                // The list arrives asynchronously once the profile proxy connects. The null paths
                // deliver synchronously, before this method returns.
                mBluetoothAdapter.getProfileProxy(mAppContext, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                        performQueryResult(profile, null);
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        performQueryResult(profile, proxy.getConnectedDevices());
                    }
                }, profileType);

            } else {
                performQueryResult(profileType, null);
            }
        } else {
            performQueryResult(profileType, null);
        }
    }

    /**
     * 查询已连接或连接中的设备
     *
     * @param profileType 查询的设备类型，如：A2DP发现音响设备，HEADSET查询到可打电话的设备，HEALTH查询到健康类设备
     */
    @Deprecated
    public void queryConnectedOrConnectingDevices(final int profileType) {
        if (isBTAvailable()) {
            int connectionState = mBluetoothAdapter.getProfileConnectionState(profileType);

            if (connectionState == BluetoothProfile.STATE_CONNECTED
                    || connectionState == BluetoothProfile.STATE_CONNECTING) {

                mBluetoothAdapter.getProfileProxy(mAppContext, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                        performQueryResult(profile, null);
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        performQueryResult(profile, proxy.getConnectedDevices());
                    }
                }, profileType);

            } else {
                performQueryResult(profileType, null);
            }
        } else {
            performQueryResult(profileType, null);
        }
    }


    /**
     * 查询已连接设备
     *
     * @param profileType 查询的设备类型，如：A2DP发现音响设备，HEADSET查询到可打电话的设备，HEALTH查询到健康类设备
     * @param callback    查询结果回调
     */
    public void queryConnectedDevices(final int profileType, final AsyncResultCallback<List<BluetoothDevice>> callback) {
        // The wrapper carries the caller's callback for this one query. Every path delivers one
        // result and then clears the callback. Null means no adapter, no connection on the
        // profile, or a lost proxy service.
        final AsyncResultCallbackWrapper<List<BluetoothDevice>> callbackWrapper = new AsyncResultCallbackWrapper<>();
        callbackWrapper.setCallBack(callback);

        if (isBTAvailable()) {
            int connectionState = mBluetoothAdapter.getProfileConnectionState(profileType);

            if (profileType == BluetoothProfile.HEADSET) {
                BTLog.v("queryConnectedDevices HEADSET,connectionState = " + connectionState);
            } else if (profileType == BluetoothProfile.A2DP) {
                BTLog.v("queryConnectedDevices A2DP,connectionState = " + connectionState);
            } else if (profileType == BluetoothProfile.HEALTH) {
                BTLog.v("queryConnectedDevices HEALTH,connectionState = " + connectionState);
            }

            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                // On this path the result comes later, when the proxy connects. Every other path
                // answers before the method returns.
                mBluetoothAdapter.getProfileProxy(mAppContext, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                        callbackWrapper.onResult(null);
                        callbackWrapper.setCallBack(null);
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        callbackWrapper.onResult(proxy.getConnectedDevices());
                        callbackWrapper.setCallBack(null);
                    }
                }, profileType);

            } else {
                callbackWrapper.onResult(null);
                callbackWrapper.setCallBack(null);
            }
        } else {
            callbackWrapper.onResult(null);
            callbackWrapper.setCallBack(null);
        }
    }

    /**
     * 查询已连接或连接中的设备
     *
     * @param profileType 查询的设备类型，如：A2DP发现音响设备，HEADSET查询到可打电话的设备，HEALTH查询到健康类设备
     * @param callback    查询结果回调
     */
    public void queryConnectedOrConnectingDevices(final int profileType, final AsyncResultCallback<List<BluetoothDevice>> callback) {
        // Follows the same single-result rules as queryConnectedDevices with a callback. The proxy
        // is also requested while the profile is still connecting.
        final AsyncResultCallbackWrapper<List<BluetoothDevice>> callbackWrapper = new AsyncResultCallbackWrapper<>();
        callbackWrapper.setCallBack(callback);

        if (isBTAvailable()) {
            int connectionState = mBluetoothAdapter.getProfileConnectionState(profileType);

            if (connectionState == BluetoothProfile.STATE_CONNECTED
                    || connectionState == BluetoothProfile.STATE_CONNECTING) {

                mBluetoothAdapter.getProfileProxy(mAppContext, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                        callbackWrapper.onResult(null);
                        callbackWrapper.setCallBack(null);
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        callbackWrapper.onResult(proxy.getConnectedDevices());
                        callbackWrapper.setCallBack(null);
                    }
                }, profileType);

            } else {
                callbackWrapper.onResult(null);
                callbackWrapper.setCallBack(null);
            }
        } else {
            callbackWrapper.onResult(null);
            callbackWrapper.setCallBack(null);
        }


    }


    /**
     * Profiles with no added callbacks are skipped without notice.
     */
    private void performQueryResult(int profileType, List<BluetoothDevice> result) {
        List<AsyncResultCallback<List<BluetoothDevice>>> list = ResultCallbackMap.get(profileType);

        if (list == null) {
            return;
        }

        for (AsyncResultCallback<List<BluetoothDevice>> callback : list) {
            callback.onResult(result);
        }
    }

    /**
     * 添加查询已连接设备的结果回调
     *
     * @param profileType 查询设备类型
     * @param callback    查询结果回调
     */
    @Deprecated
    public void addQueryConnectedDevicesCallback(int profileType, AsyncResultCallback<List<BluetoothDevice>> callback) {
        List<AsyncResultCallback<List<BluetoothDevice>>> list = ResultCallbackMap.get(profileType);

        if (list == null) {
            // The list is created on the first add for a profile. Adding the same callback again
            // is ignored.
            list = new CopyOnWriteArrayList<>();
            ResultCallbackMap.put(profileType, list);
        }

        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * 删除回调
     */
    @Deprecated
    public void removeQueryConnectedDevicesCallback(int profileType, AsyncResultCallback<List<BluetoothDevice>> callback) {
        // Removing from a profile never added, or removing a callback that is not present, does
        // nothing.
        List<AsyncResultCallback<List<BluetoothDevice>>> list = ResultCallbackMap.get(profileType);

        if (list == null) {
            return;
        }

        list.remove(callback);
    }

    public void startScan() {
        // Starts discovery only when none is running. Start, found devices and finish reach the
        // discovery listeners through the registered receiver.
        if (!mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    public void stopScan() {
        // Cancels only a discovery that is already running.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BluetoothLeAdvertiser getBluetoothLeAdvertiser() {
        return mBluetoothAdapter.getBluetoothLeAdvertiser();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothGattServer openGattServer(Context context, BluetoothGattServerCallback callBack) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns null when the Bluetooth system service is not available from the given context.
        return manager != null ? manager.openGattServer(context, callBack) : null;
    }
}
