package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Int values mirror the native enum.
 */
@Keep
public enum NativeCallDirection {
    CALLDIRECTION_UNKNOWN(0),
    CALLDIRECTION_INCOMING(1),
    CALLDIRECTION_OUTGOING(2),
    ;

    public final int value;

    NativeCallDirection(int value) {
        this.value = value;
    }
}
