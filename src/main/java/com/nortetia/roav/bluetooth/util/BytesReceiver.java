package com.nortetia.roav.bluetooth.util;

/**
 * Receiver specialised for raw byte payloads.
 */
public abstract class BytesReceiver implements Receiver<byte[]> {
}
