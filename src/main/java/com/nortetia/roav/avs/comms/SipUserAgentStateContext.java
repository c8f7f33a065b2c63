package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Created by native code for context reporting.
 */
@Keep
public class SipUserAgentStateContext {
    public String sipInterface;
    public String sipName;
    public String sipPayload;

    public SipUserAgentStateContext(String sipInterface, String sipName, String sipPayload) {
        this.sipInterface = sipInterface;
        this.sipName = sipName;
        this.sipPayload = sipPayload;
    }
}
