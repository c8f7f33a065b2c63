package com.nortetia.roav.avs.comms;

/**
 * Gets both the old and the new state on each change.
 */
public interface OnCommsConnectionStateListener {
    void onStateChanged(CommsConnectionState fromState, CommsConnectionState toState);
}
