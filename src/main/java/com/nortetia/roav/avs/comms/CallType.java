package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Kept because native code reports CallType values; the ints match the native numbering.
 */
@Keep
public enum CallType {
    CALLTYPE_NO_CALL(0),
    CALLTYPE_SIP(1),
    CALLTYPE_NATIVE(2)
    ;

    private int value;

    CallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
