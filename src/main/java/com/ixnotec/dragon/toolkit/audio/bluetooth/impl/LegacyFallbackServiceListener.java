package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

/**
 * Connects BluetoothHeadsetLegacy service events to its LegacyFallbackBluetooth.
 */
final class LegacyFallbackServiceListener implements BluetoothHeadsetLegacy.ServiceListener {
    final LegacyFallbackBluetooth outer;

    LegacyFallbackServiceListener(LegacyFallbackBluetooth legacyFallbackBluetooth) {
        this.outer = legacyFallbackBluetooth;
    }

    @Override
    public final void onServiceConnected() {
        Bluetooth.logDebug("BluetoothHeadset service connected");
        // A headset closed before the service comes up is reported as a failed connect and leaves
        // the state unchanged.
        if (this.outer.headset == null) {
            if (this.outer.mListener != null) {
                this.outer.mListener.onServiceConnected(false);
            }
            return;
        }
        this.outer.mServiceConnected = true;
        // The state is seeded from the headset, since no broadcast may have arrived yet.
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
        // The flag is cleared after listeners have been notified.
        this.outer.mServiceConnected = false;
    }
}
