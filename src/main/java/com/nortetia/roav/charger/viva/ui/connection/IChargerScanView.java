package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothDevice;

import com.nortetia.roav.base.ui.IView;

/**
 * connectFail() may be called more than once per attempt, once from the bond listener and once
 * from the connect path.
 */
public interface IChargerScanView extends IView<IChargerScanPresenter> {
    void onBTunAvailable();

    void openBT();

    void startBTScan();

    void connecting();

    void connectFail();

    void connectSuccess();

    void addDevice(BluetoothDevice device);

    void showStopScanUI();

    void showStartScanUI();
}
