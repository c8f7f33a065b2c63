package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.home.event.A2DPConnectionEvent;
import com.nortetia.roav.charger.viva.ui.connection.strategy.A2DPConnectionStrategy;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Reacts to A2DP connection-state broadcasts and republishes each connect or disconnect as an
 * A2DPConnectionEvent on the default EventBus.
 */
public class A2DPReceiverInstaller extends VivaBTReceiverInstaller {

    private static final String TAG = "A2DPReceiverInstaller ";

    public A2DPReceiverInstaller(Context context) {
        super(context);
    }

    @Override
    protected IntentFilter getInterFilter() {
        return new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
    }

    @Override
    protected void onConnected(BluetoothDevice device) {
        // The base class handles the transition first, so subscribers of the event see state the
        // base has already updated.
        super.onConnected(device);
        EventBus.getDefault().post(new A2DPConnectionEvent(true, device));
    }

    @Override
    protected void onDisconnected(BluetoothDevice device) {
        super.onDisconnected(device);
        EventBus.getDefault().post(new A2DPConnectionEvent(false, device));
    }

    @Override
    protected void toDisconnect(BluetoothDevice device) {
        BTLog.e(TAG + "主动断开A2DP");
        // A new strategy is built per call and given null for its second argument.
        new A2DPConnectionStrategy(mContext, null).disconnect(device, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                BTLog.e(TAG + "主动断开A2DP onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                BTLog.e(TAG + "主动断开A2DP onError " + e.toString());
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
