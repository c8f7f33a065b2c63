package com.nortetia.roav.avs.comms;

/**
 * Facade over the comms stack; each state getter is paired with register and unregister calls for
 * change listeners.
 */
public interface CallApi {
    CallDirectiveHandler getCallDirectiveHandler();

    void setNativeCallCallback(NativeCallCallback nativeCallCallback);

    void updateCommsContext();

    /**
     * Replaces the profile used for device type and certificates.
     */
    void updateCommsProfile(CommsProfile commsProfile);

    CommsConnectionState getCommsConnectionState();

    void registerOnCommsConnectionStateListener(OnCommsConnectionStateListener listener);

    void unregisterOnCommsConnectionStateListener(OnCommsConnectionStateListener listener);

    NativeCallState getNativeCallState();

    void registerOnNativeCallStateChangedListener(OnNativeCallStateChangedListener listener);

    void unregisterOnNativeCallStateChangedListener(OnNativeCallStateChangedListener listener);

    SipUserAgentState getSipUserAgentState();

    void registerOnSipUserAgentStateChangedListener(OnSipUserAgentStateChangedListener listener);

    void unregisterOnSipUserAgentStateChangedListener(OnSipUserAgentStateChangedListener listener);

    void acceptCall();

    void muteCall();

    void unmuteCall();

    void stopCall();
}
