package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

@Keep
public interface AlexaCommsCallback {
    /**
     * Called from native code to hand an event, split into namespace, name and JSON payload, to
     * the Java side for sending.
     */
    void onSendEvent(String namespace, String name, String payload);
    void onStateUpdated(SipUserAgentStateInfo sipUserAgentStateInfo);
    void onAcquireCommunicationsChannelFocus(CallType callType);
    void onReleaseCommunicationsChannelFocus(CallType callType);

    /**
     * These native-call hooks return an error code so the native side can report why a dial,
     * accept or hangup failed.
     */
    AlexaCommsErrorCode onNativeCallAccept();
    AlexaCommsErrorCode onNativeCallDial(String callee);
    AlexaCommsErrorCode onNativeCallHangup();
    NativeCallContext onNativeCallContextRequest();
}
