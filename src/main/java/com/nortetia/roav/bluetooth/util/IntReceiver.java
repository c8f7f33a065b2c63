package com.nortetia.roav.bluetooth.util;

/**
 * Receiver specialised for integer values.
 */
public abstract class IntReceiver implements Receiver<Integer> {
}
