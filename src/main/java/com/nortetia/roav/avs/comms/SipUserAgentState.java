package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Int values mirror the native enum; UNDEFINED is the only negative value.
 */
@Keep
public enum SipUserAgentState {
    UNDEFINED(-1),
    INVALID(0),
    UNREGISTERED(1),
    IDLE(2),
    TRYING(3),
    OUTBOUND_LOCAL_RINGING(4),
    OUTBOUND_PROVIDER_RINGING(5),
    ACTIVE(6),
    INVITED(7),
    INBOUND_RINGING(8),
    STOPPING(9),
    ;

    private int value;

    SipUserAgentState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
