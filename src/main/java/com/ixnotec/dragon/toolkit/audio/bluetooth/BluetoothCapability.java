package com.ixnotec.dragon.toolkit.audio.bluetooth;

/**
 * Describes known limitations of Bluetooth devices.
 */
public final class BluetoothCapability {
    
    /**
     * Does Bluetooth device require the BluetoothAdapter to be enabled in order for SCO connection to work?
     */
    public static boolean REQUIRES_ADAPTER_ENABLED = true;

    /**
     * Does Bluetooth device report changes of the headset connection state properly?
     */
    @Deprecated
    public static boolean REPORTS_DEVICE_CONNECTION = false;
    
}
