package com.nortetia.roav.avs.comms;

/**
 * onDial may throw to report that the dial failed.
 */
public interface NativeCallCallback {
    void onDial(String callerNumber) throws NativeCallException;
    void onAccept(boolean hasAudioFocus);
    void onHangup(boolean hasAudioFocus);
}
