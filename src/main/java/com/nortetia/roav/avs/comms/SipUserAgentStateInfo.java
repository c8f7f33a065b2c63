package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Filled in by native code and delivered through onStateUpdated.
 */
@Keep
public class SipUserAgentStateInfo {
    public SipUserAgentState previousSipUserAgentState;
    public SipUserAgentState currentSipUserAgentState;
    public String inboundRingtoneUrl;
    public CallType callType;
    public String displayName;
}
