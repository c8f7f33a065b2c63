package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * See {@link SPPClientService}<br/>
 * Use SPPConnectionStateReceiver to know the bluetooth connection state of {@link SPPClientService},<br/>
 * the receiver need be specific an UUID when you construct it
 *
 */
public class SPPConnectionStateReceiver extends BroadcastReceiver implements BluetoothConnectionStateListener {
    private String mServerUUID;
    private Context mContext;

    public SPPConnectionStateReceiver(){}

    public SPPConnectionStateReceiver(String UUIDString) {
        this.mServerUUID = UUIDString;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }
        // Only SPP state broadcasts are handled here. Any other action is ignored.
        if (!SPPClientService.ACTION_SPP_CONNECTION_STATE.equals(intent.getAction())){
            return;
        }

        String uuid = intent.getStringExtra(SPPClientService.EXTRA_UUID);
        // Each receiver reacts only to broadcasts whose UUID string exactly matches its own. A
        // receiver built with the no-argument constructor has a null UUID and never matches.
        if (uuid == null || !uuid.equals(mServerUUID)){
            return;
        }

        this.mContext = context;

        // A missing state extra reads as -1, which matches no case, so nothing is called.
        int state = intent.getIntExtra(SPPClientService.EXTRA_CONNECTION_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(SPPClientService.EXTRA_DEVICE);

        switch (state){
            case SPPClientService.STATE_CONNECTED:
                onConnected(device);
                break;
            case SPPClientService.STATE_CONNECTING:
                onConnecting(device);
                break;
            case SPPClientService.STATE_DISCONNECTING:
                onDisconnecting(device);
                break;
            case SPPClientService.STATE_DISCONNECTED:
                onDisconnected(device);
                break;
            // The fail states exist only as broadcasts, so these two callbacks are reachable only
            // through this receiver and not through registered listeners.
            case SPPClientService.STATE_CONNECT_FAIL:
                onConnectedFail(device);
                break;
            case SPPClientService.STATE_DISCONNEC_FAIL:
                onDisconnectFail(device);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getServerUUID() {
        return mServerUUID;
    }

    //BluetoothConnectionStateListener
    @Override
    public void onDisconnecting(BluetoothDevice device) {

    }

    @Override
    public void onConnecting(BluetoothDevice device) {

    }

    @Override
    public void onConnected(BluetoothDevice device) {

    }

    public void onDisconnectFail(BluetoothDevice device) {

    }

    public void onConnectedFail(BluetoothDevice device) {

    }

    @Override
    public void onDisconnected(BluetoothDevice device) {

    }


}
