package com.nortetia.roav.bluetooth;

/**
 * Callbacks for the Bluetooth adapter turning on and off, including the in-between states.
 */
public interface BluetoothSwitchStateListener {
    public void onOpening();
    public void onOpened();
    public void onClosing();
    public void onClosed();
}
