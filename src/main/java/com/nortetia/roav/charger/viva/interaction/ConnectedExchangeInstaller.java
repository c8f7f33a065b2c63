package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

/**
 * 与设备连接的交互安装类
 * 设备连接后，发送一些配置到设备
 *
 */

public class ConnectedExchangeInstaller implements InteractionInstaller {

    private static final String TAG = "ConnectedExchangeInstaller:";
    private Context mContext;

    private ChargerConnectionListener mListener = new ChargerConnectionListener() {

        @Override
        public void onConnecting(String name, BluetoothDevice device) {

        }

        @Override
        public void onConnected(String name, BluetoothDevice device) {
            BTLog.i(TAG + "onConnected");
            sendInfo(device);
        }

        @Override
        public void onDisconnecting(String name, BluetoothDevice device, boolean force) {

        }

        @Override
        public void onDisconnected(String name, BluetoothDevice device, boolean nextWillBoundReconnect) {

        }
    };

    public ConnectedExchangeInstaller(Context c) {
        mContext = c;
    }

    private void sendInfo(BluetoothDevice device) {
        // An unknown device is treated as carkit mode.
        DeviceProfile dp = DeviceProfileManager.get().asProfile(device);
        if (dp == null) {
            send("device:carkit");
        } else {
            int mode = dp.getAudioMode();
            // Audio mode 0 means non-carkit. When call control is on device 1, HFP is disabled
            // before the mode is reported.
            if (mode == 0) {
                // 非车载模式
                if (DeviceProfileUtils.getCallControlDevice() == 1)
                    send("hfp:disable");
                send("device:nocarkit");
                // Only profile modes 3 (FM) and 0 (AUX) send a mode command; other values send
                // nothing more.
                if (dp.mode == 3) {
                    send("device:mode:fm");
                } else if (dp.mode == 0) {
                    send("device:mode:aux");
                }
            } else {
                // 告知设备车载模式
                send("device:carkit");
            }
            AppLog.d("connect mode", mode + "");
        }
    }

    private void send(String cmd) {
        CommandSppManager.getInstance().sendString(cmd);
    }

    /**
     * 设备安装
     */
    @Override
    public void install() {
        // If already connected when installed, the info is sent right away, because onConnected
        // will not fire for that link.
        if (ChargerConnectionManager.getInstance().isConnected()) {
            BTLog.i(TAG + "is already " + "onConnected");
            sendInfo(DeviceProfileUtils.getActiveDeviceIfEnabled());
        }
        // Registered after the immediate send, so a connection made in between may still trigger a
        // second send.
        ChargerConnectionManager.getInstance().registerConnectionListener(mListener);
    }

    /**
     * 设备卸载启动
     */
    @Override
    public void uninstall() {
        ChargerConnectionManager.getInstance().unregisterConnectionListener(mListener);
    }
}
