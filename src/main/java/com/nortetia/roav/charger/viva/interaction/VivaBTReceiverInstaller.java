package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceType;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

/**
 * Logs Bluetooth connection state changes; subclasses supply a name and decide how to drop a
 * device.
 */
public abstract class VivaBTReceiverInstaller extends BaseBTReceiverInstaller {

    public VivaBTReceiverInstaller(Context context) {
        super(context);
    }

    @Override
    protected void onConnected(BluetoothDevice device) {
        super.onConnected(device);
        // Without Bluetooth connect permission, getName() and the rest of the check cannot be run,
        // so it returns early.
        if (!CheckPermission.checkBlueConnectPermission()) {
            return;
        }
        BTLog.i(getName() + ":onConnected , Device = " + device);

        String deviceName = device.getName();
        boolean isConnecting = ChargerConnectionManager.getInstance().isConnecting();
        DeviceProfile active = DeviceProfileManager.get().getActive();

        // while connecting in audio mode 0, drop devices whose name is not supported
        if (active != null
                && active.getAudioMode() == 0
                && isConnecting
                && !DeviceType.isSupported(deviceName)) {
            toDisconnect(device);
        }
    }

    protected abstract String getName();

    @Override
    protected void onDisconnected(BluetoothDevice device) {
        super.onDisconnected(device);
        BTLog.i(getName() + ":onDisconnected , Device = " + device);
    }

    @Override
    protected void onConnecting(BluetoothDevice device) {
        super.onConnecting(device);
        BTLog.i(getName() + ":onConnecting , Device = " + device);
    }

    @Override
    protected void onDisconnecting(BluetoothDevice device) {
        super.onDisconnecting(device);
        BTLog.i(getName() + ":onDisconnecting , Device = " + device);
    }

    protected abstract void toDisconnect(BluetoothDevice device);
}
