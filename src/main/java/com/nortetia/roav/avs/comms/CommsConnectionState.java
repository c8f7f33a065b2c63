package com.nortetia.roav.avs.comms;

/**
 * Registration and connection phases, listed from unregistering through connected.
 */
public enum CommsConnectionState {
    UNREGISTERING,
    UNREGISTERED,
    REGISTERING,
    REGISTERED,
    CONNECTING,
    CONNECTED
}
