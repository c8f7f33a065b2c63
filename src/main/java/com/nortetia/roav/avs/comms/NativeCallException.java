package com.nortetia.roav.avs.comms;

/**
 * Thrown from NativeCallCallback.onDial.
 */
public class NativeCallException extends Exception {
    public NativeCallException(String message) {
        super(message);
    }
}
