package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;

import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.BluetoothSwitchStateListener;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

public class AutoConnectInstaller implements InteractionInstaller {

    public static final String TAG = "AutoConnectInstaller:";
    private BTManager mBTManager;
    private Context mContext;

    public AutoConnectInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        // The manager is fetched once and kept across reinstalls.
        if (mBTManager == null) {
            mBTManager = BTManager.getInstance(mContext);
        }
        // Connects right away if Bluetooth is already on; later the onOpened callback triggers it
        // each time Bluetooth turns on.
        if (mBTManager.isBTEnable()) {
            autoConnect();
        }
        mBTManager.registerBluetoothSwitchStateListener(mSwitchStateListener);
    }

    @Override
    public void uninstall() {
        mBTManager.unregisterBluetoothSwitchStateListener(mSwitchStateListener);
    }

    private BluetoothSwitchStateListener mSwitchStateListener = new BluetoothSwitchStateListener() {

        @Override
        public void onOpened() {
            autoConnect();
        }

        @Override
        public void onOpening() {
        }

        @Override
        public void onClosing() {
        }

        @Override
        public void onClosed() {
        }
    };

    /**
     * Delegates to ChargerConnectionManager, which chooses the device to connect.
     */
    private void autoConnect() {
        BTLog.e(TAG + "autoConnect");
        //连接
        ChargerConnectionManager.getInstance().autoConnect();
    }

}
