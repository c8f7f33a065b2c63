package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.DeviceAutoConnectService;
import com.nortetia.roav.charger.viva.bluetooth.RealDisconnectedEvent;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.interaction.event.AutoConnectionChangedEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description 设备自动连接安装器
 */
public class DeviceAutoConnectInstaller implements InteractionInstaller, ChargerConnectionListener {

    /**
     * Delay after a RealDisconnectedEvent before the auto-connect service is started, in
     * milliseconds (10 s).
     */
    private static final int DELAY_TIME_START_SCAN = 10000;

    private ChargerConnectionManager mConnectionManager;
    private Handler mHandler;
    private Context mContext;

    /**
     * Held as one instance so that removeCallbacks can cancel exactly this pending task before it
     * is posted again.
     */
    private Runnable mStartScanServiceTask = this::startScanService;//启动后台自动连接广播等扫描服务

    public DeviceAutoConnectInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        // Created here and not in the constructor, so install must run before any event or
        // callback arrives, or mHandler is still null.
        mHandler = new Handler();
        mConnectionManager = ChargerConnectionManager.getInstance();
        mConnectionManager.registerConnectionListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        mConnectionManager.unregisterConnectionListener(this);
        // Drops any pending delayed start so the service cannot be launched after uninstall.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        stopAutoConnectService();
    }

    @Override
    public void onConnecting(String address, BluetoothDevice bluetoothDevice) {
        // A connection attempt cancels a pending delayed start and stops a running service, so the
        // two never compete for the device.
        mHandler.removeCallbacks(mStartScanServiceTask);
        stopAutoConnectService();
    }

    @Override
    public void onConnected(String address, BluetoothDevice bluetoothDevice) {
        mHandler.removeCallbacks(mStartScanServiceTask);
        stopAutoConnectService();
    }

    @Override
    public void onDisconnecting(String address, BluetoothDevice bluetoothDevice, boolean isErrorDisconnected) {

    }

    @Override
    public void onDisconnected(String address, BluetoothDevice bluetoothDevice, boolean isErrorDisconnected) {
    }

    /**
     * Starts the service only when every gate passes: the feature is usable, auto connect is
     * needed and enabled, the state is disconnected, and there is an active device. Each check
     * fails quietly and returns.
     */
    private void startScanService() {
        if (!AppConfig.canUseDeviceAutoConnect()) {
            return;
        }
        if (!mConnectionManager.isNeedAutoConnect()) {
            BTLog.i("auto connect is closed, ignore!");
            return;
        }
        if (!AppConfig.isAutoConnection()) {
            BTLog.i("auto connect is disabled, need't to start device auto connect service.");
            return;
        }
        if (!mConnectionManager.isDisconnected()) {
            BTLog.i("now the state is not disconnect, needn't to start device auto connect service.");
            return;
        }
        BluetoothDevice device = DeviceProfileUtils.getActiveDeviceIfEnabled();
        if (device == null) {
            BTLog.i("device auto connect service start failed, no target device!");
            return;
        }
        Intent intent = new Intent(mContext, DeviceAutoConnectService.class);
        intent.putExtra("serverDevice", device);
        intent.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a89");
        // From Android O on, a background start needs startForegroundService, and the service then
        // has to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    private void stopAutoConnectService() {
        Intent intent = new Intent(mContext, DeviceAutoConnectService.class);
        mContext.stopService(intent);
    }

    /**
     * 延迟开启设备自动连接服务
     *
     * @param event
     */
    @Subscribe
    public void startAutoConnectServiceTaskDelay(RealDisconnectedEvent event) {
        // Removing first keeps a single pending start, so repeated disconnect events push the 10 s
        // timer back instead of stacking.
        mHandler.removeCallbacks(mStartScanServiceTask);
        mHandler.postDelayed(mStartScanServiceTask, DELAY_TIME_START_SCAN);
    }

    @Subscribe
    public void autoConnectionChanged(AutoConnectionChangedEvent event) {
        if (event.enable) {
            // Passes null because the handler never reads the event.
            startAutoConnectServiceTaskDelay(null);
        } else {
            stopAutoConnectService();
        }

    }
}
