package com.nortetia.roav.avs.comms;

/**
 * Gets both the old and the new state on each change.
 */
public interface OnNativeCallStateChangedListener {
    void onStateChanged(NativeCallState fromState, NativeCallState toState);
}
