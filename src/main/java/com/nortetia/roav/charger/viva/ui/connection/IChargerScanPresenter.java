package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothDevice;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * connect() pairs the device first when it is not bonded.
 */
public interface IChargerScanPresenter extends IPresenter<IChargerScanView> {
    void startScan();

    void stopScan();

    void connect(BluetoothDevice device);

    void reScan();
}
