package com.ixnotec.dragon.toolkit.audio.bluetooth;

/**
 * Receives what {@link BluetoothManager} does and sees; each call carries a
 * {@link BluetoothManager.Status} code.
 */
public interface BluetoothListener {
    void onBluetoothInitialized(int status);

    void onBluetoothReleased(int status);

    void onAudioConnected(int status);

    void onAudioDisconnected(int status);

    void onDeviceConnected(int status);

    void onDeviceDisconnected(int status);
}
