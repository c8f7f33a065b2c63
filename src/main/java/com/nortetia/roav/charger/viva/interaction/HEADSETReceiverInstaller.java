package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.IntentFilter;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.home.event.HEADSETConnectionEvent;
import com.nortetia.roav.charger.viva.ui.connection.strategy.HEADSETConnectionStrategy;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Reports headset profile connect and disconnect as HEADSETConnectionEvent on the EventBus, after
 * the base class handling.
 */
public class HEADSETReceiverInstaller extends VivaBTReceiverInstaller {
    private static final String TAG = "HEADSETReceiverInstaller ";

    public HEADSETReceiverInstaller(Context context) {
        super(context);

    }

    @Override
    protected IntentFilter getInterFilter() {
        IntentFilter mFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        return mFilter;
    }

    @Override
    protected void onConnected(BluetoothDevice device) {
        super.onConnected(device);
        EventBus.getDefault().post(new HEADSETConnectionEvent(true, device));

    }

    @Override
    protected void onDisconnected(BluetoothDevice device) {
        super.onDisconnected(device);
        EventBus.getDefault().post(new HEADSETConnectionEvent(false, device));
    }

    @Override
    protected void toDisconnect(BluetoothDevice device) {
        BTLog.e(TAG+"主动断开HeadSet");
        // A new strategy is built per call; the result is only logged and onNext ignores the
        // device.
        HEADSETConnectionStrategy mHEADSETConnectionStrategy = new HEADSETConnectionStrategy(mContext, null);
        mHEADSETConnectionStrategy.disconnect(device, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                BTLog.e(TAG+"主动断开HeadSet onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                BTLog.e(TAG+"主动断开HeadSet onError " + e.toString());
            }

            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {

            }
        });
    }

    @Override
    protected String getName() {
        return TAG;
    }
}
