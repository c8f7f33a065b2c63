package com.nortetia.roav.charger.viva.bluetooth;

/**
 * Marker type, so the service delivers frames as raw bytes.
 */
public abstract class CommandBytesReceiver implements CommandReceiver<byte[]> {

}
