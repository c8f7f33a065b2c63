package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

/**
 * Connects BluetoothHeadset_4_3 service events to its Headset43Bluetooth.
 */
final class Headset43ServiceListener implements BluetoothHeadset_4_3.ServiceListener {
    final Headset43Bluetooth outer;

    Headset43ServiceListener(Headset43Bluetooth headset43Bluetooth) {
        this.outer = headset43Bluetooth;
    }

    @Override
    public final void onServiceConnected(boolean isConnected) {
        Bluetooth.logDebug("onServiceConnected(), BluetoothHeadset_4_3 service connected");
        Bluetooth.logDebug("onServiceConnected(), mHeadset = " + this.outer.headset + ", mListener = "
                + this.outer.mListener);

        // Success needs both a live headset and a positive connect result; in any other case
        // listeners get a failed connect and the state is left alone.
        if ((this.outer.headset != null) && (isConnected)) {
            this.outer.mServiceConnected = true;
            this.outer.mHeadsetConnected =
                    (this.outer.headset.getState() == BluetoothHeadset_4_3.STATE_CONNECTED);
            if (this.outer.mListener != null) {
                this.outer.mListener.onServiceConnected(true);
                this.outer.mListener.onConnectionStateChanged(this.outer.getHeadsetState());
            }
        } else {
            if (this.outer.mListener != null) {
                this.outer.mListener.onServiceConnected(false);
            }
        }
    }

    @Override
    public final void onServiceDisconnected() {
        Bluetooth.logDebug("BluetoothHeadset_4_3 service disconnected");
        if (this.outer.mListener != null) {
            this.outer.mListener.onServiceDisconnected();
        }
        // The flag is cleared only after listeners have been notified.
        this.outer.mServiceConnected = false;
    }
}
