package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

/**
 * Connects BluetoothHeadsetLegacy service events to the state and listener of its LegacyBluetooth.
 */
final class LegacyServiceListener implements BluetoothHeadsetLegacy.ServiceListener {
    final LegacyBluetooth outer;

    LegacyServiceListener(LegacyBluetooth legacyBluetooth) {
        this.outer = legacyBluetooth;
    }

    @Override
    public final void onServiceConnected() {
        Bluetooth.logDebug("BluetoothHeadset service connected");
        // If the headset was already closed when the service comes up, listeners are told the
        // connect failed and no state is changed.
        if (this.outer.headset == null) {
            if (this.outer.mListener != null) {
                this.outer.mListener.onServiceConnected(false);
            }
            return;
        }
        this.outer.mServiceConnected = true;
        // The headset state is read straight after connecting, because no state broadcast may have
        // arrived yet.
        this.outer.mHeadsetConnected = (this.outer.headset.getState() == BluetoothHeadsetLegacy.STATE_CONNECTED);
        if (this.outer.mListener != null) {
            this.outer.mListener.onServiceConnected(true);
            this.outer.mListener.onConnectionStateChanged(this.outer.getHeadsetState());
        }
    }

    @Override
    public final void onServiceDisconnected() {
        Bluetooth.logDebug("BluetoothHeadset service disconnected");
        if (this.outer.mListener != null) {
            this.outer.mListener.onServiceDisconnected();
        }
        // The flag is cleared after listeners are notified, so they still see the service as
        // connected while handling the disconnect.
        this.outer.mServiceConnected = false;
    }
}
