package com.nortetia.roav.avs.comms;

/**
 * Also passes the display name of the remote party.
 */
public interface OnSipUserAgentStateChangedListener {
    void onStateChanged(String displayName, SipUserAgentState from, SipUserAgentState to);
}
