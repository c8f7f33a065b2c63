package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.nortetia.roav.bluetooth.AsyncResultCallback;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.interaction.event.DisconnectAudioEvent;
import com.nortetia.roav.charger.viva.ui.connection.strategy.A2DPConnectionStrategy;
import com.nortetia.roav.charger.viva.ui.connection.strategy.HEADSETConnectionStrategy;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 主动断开音频设备
 *
 */
public class DisconnectAudioInstaller implements InteractionInstaller {

    /**
     * Used only to compare addresses. A null value means every connected device is disconnected.
     */
    private String mDeviceAddress;//只是用来比较

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only for a non-null device whose address differs from mDeviceAddress, so the event's
     * own device is kept connected.
     */
    private boolean isNeedDisconnect(BluetoothDevice btDevice) {
        if (btDevice != null) {
            if (mDeviceAddress == null) {
                return true;
            } else if (!mDeviceAddress.equals(btDevice.getAddress())) {
                return true;
            }
        }
        return false;
    }

    AsyncResultCallback asyncA2dpResultCallback = new AsyncResultCallback<List<BluetoothDevice>>() {
        @Override
        public void onResult(List<BluetoothDevice> list) {
            if (list != null && list.size() > 0) {
                // Only the last device in the list is checked and disconnected. Any others stay
                // connected.
                BluetoothDevice bluetoothDevice = list.get(list.size() - 1);
                if (isNeedDisconnect(bluetoothDevice)) {
                    toDisconnectA2dp(bluetoothDevice);
                }

            }
        }
    };
    AsyncResultCallback asyncHeadsetResultCallback = new AsyncResultCallback<List<BluetoothDevice>>() {
        @Override
        public void onResult(List<BluetoothDevice> list) {
            if (list != null && list.size() > 0) {
                BluetoothDevice bluetoothDevice = list.get(list.size() - 1);
                if (isNeedDisconnect(bluetoothDevice)) {
                    toDisconnectHeadSet(bluetoothDevice);
                }
            }
        }
    };

    @Subscribe
    public void disConnectAudioEvent(DisconnectAudioEvent event) {
        // Stored before the queries so the asynchronous callbacks compare against this event's
        // address. A later event overwrites it for queries still pending.
        mDeviceAddress = event.getAddress();

        if (event.isOnlyDisConnectA2DP()) {
            BTManager.getInstance(VivaApplication.getInstance()).queryConnectedDevices(BluetoothProfile.A2DP, asyncA2dpResultCallback);
        } else if (event.isOnlyDisConnectHEADSET()) {
            BTManager.getInstance(VivaApplication.getInstance()).queryConnectedDevices(BluetoothProfile.HEADSET, asyncHeadsetResultCallback);
        } else {
            BTManager.getInstance(VivaApplication.getInstance()).queryConnectedDevices(BluetoothProfile.A2DP, asyncA2dpResultCallback);
            BTManager.getInstance(VivaApplication.getInstance()).queryConnectedDevices(BluetoothProfile.HEADSET, asyncHeadsetResultCallback);
        }
    }

    protected void toDisconnectA2dp(BluetoothDevice device) {
        // A new strategy is built for each call with a null second argument. The result is only
        // logged.
        A2DPConnectionStrategy strategy = new A2DPConnectionStrategy(VivaApplication.getInstance(), null);
        strategy.disconnect(device, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                BTLog.e(" DisconnectAudioInstaller 主动断开A2DP onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                BTLog.e("DisconnectAudioInstaller 主动断开A2DP onError " + e.toString());
            }

            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {

            }
        });
    }

    protected void toDisconnectHeadSet(BluetoothDevice device) {
        HEADSETConnectionStrategy strategy = new HEADSETConnectionStrategy(VivaApplication.getInstance(), null);
        strategy.disconnect(device, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                BTLog.e("DisconnectAudioInstaller 主动断开HeadSet onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                BTLog.e("DisconnectAudioInstaller 主动断开HeadSet onError " + e.toString());
            }

            @Override
            public void onNext(BluetoothDevice bluetoothDevice) {

            }
        });
    }

}
