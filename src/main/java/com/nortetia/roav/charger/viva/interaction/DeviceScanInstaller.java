package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.RealDisconnectedEvent;
import com.nortetia.roav.charger.viva.bluetooth.scan.DeviceScanService;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.interaction.event.AutoConnectionChangedEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *         Description 设备自动连接扫描器
 *         1. 只有当 不能使用设备自动连接服务 && 需要自动连接 && 自动连接已打开 && 当前是断开状态
 *         2. 启动扫描服务
 */
public class DeviceScanInstaller implements InteractionInstaller, ChargerConnectionListener {

    /**
     * Delay in ms (10 s) after a real disconnect before the scan service is started.
     */
    private static final int DELAY_TIME_START_SCAN = 10000;

    private ChargerConnectionManager mConnectionManager;
    private Handler mHandler;
    private Context mContext;

    private Runnable mStartScanServiceTask = this::startScanService;//启动后台自动连接广播等扫描服务

    public DeviceScanInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        // Created at install time, so install must come before any callback or event.
        mHandler = new Handler();
        mConnectionManager = ChargerConnectionManager.getInstance();
        mConnectionManager.registerConnectionListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        mConnectionManager.unregisterConnectionListener(this);
        // Clears a pending delayed start so the scan cannot begin after uninstall.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        stopScanService();
    }

    @Override
    public void onConnecting(String address, BluetoothDevice bluetoothDevice) {
        // A connection in progress cancels any pending scan start and stops a running scan.
        mHandler.removeCallbacks(mStartScanServiceTask);
        stopScanService();
    }

    @Override
    public void onConnected(String address, BluetoothDevice bluetoothDevice) {
        mHandler.removeCallbacks(mStartScanServiceTask);
        stopScanService();
    }

    @Override
    public void onDisconnecting(String address, BluetoothDevice bluetoothDevice, boolean isErrorDisconnected) {

    }

    @Override
    public void onDisconnected(String address, BluetoothDevice bluetoothDevice, boolean isErrorDisconnected) {
    }

    /**
     * This is the inverse of DeviceAutoConnectInstaller's first gate, so for a given
     * canUseDeviceAutoConnect value at most one of the two services is started.
     */
    private void startScanService() {
        //可使用设备自动连接服务时不启动扫描服务
        if (AppConfig.canUseDeviceAutoConnect()) {
            return;
        }

        // 自动连接已关闭则忽略
        if (!mConnectionManager.isNeedAutoConnect()) {
            BTLog.i("auto connect is closed, ignore!");
            return;
        }
        // 是否需要自动连接
        if (!AppConfig.isAutoConnection()) {
            BTLog.i("auto connect is disabled, need't to start device scan service.");
            return;
        }
        // 未断开连接
        if (!mConnectionManager.isDisconnected()) {
            BTLog.i("now the state is not disconnect, needn't to start device scan service.");
            return;
        }
        BluetoothDevice device = DeviceProfileUtils.getActiveDeviceIfEnabled();
        if (device == null) {
            BTLog.i("device scan service start failed, no target device!");
            return;
        }

        Intent intent = new Intent(mContext, DeviceScanService.class);
        intent.putExtra("serverDevice", device);
        // Differs from the UUID the auto-connect service uses only in its last digit.
        intent.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a88");
        // This uses plain startService on every SDK level, unlike the auto-connect path.
        mContext.startService(intent);
    }

    private void stopScanService() {
        Intent intent = new Intent(mContext, DeviceScanService.class);
        mContext.stopService(intent);
    }

    /**
     * 开启设备扫描服务
     *
     * @param event
     */
    @Subscribe
    public void startScanServiceTaskDelay(RealDisconnectedEvent event) {
        // Re-arming replaces the pending start, so a burst of disconnects yields one start 10 s
        // after the last.
        mHandler.removeCallbacks(mStartScanServiceTask);
        mHandler.postDelayed(mStartScanServiceTask, DELAY_TIME_START_SCAN);
    }

    @Subscribe
    public void autoConnectionChanged(AutoConnectionChangedEvent event) {
        if (event.enable) {
            startScanServiceTaskDelay(null);
        } else {
            stopScanService();
        }

    }
}
