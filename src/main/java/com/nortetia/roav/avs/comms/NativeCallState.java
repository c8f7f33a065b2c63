package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Int values mirror the native enum.
 */
@Keep
public enum NativeCallState {
    CALLSTATE_NO_CALL(0),
    CALLSTATE_RINGING(1),
    CALLSTATE_ACTIVE(2),
    ;

    public final int value;

    NativeCallState(int value) {
        this.value = value;
    }
}
