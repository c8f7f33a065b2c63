package com.nortetia.roav.bluetooth.util;

/**
 * Single-method callback for values of type T.
 */
public interface Receiver<T> {

    /**
     * A callback for a received value.
     *
     * @param value value
     */
    void onReceive(T value);
}
