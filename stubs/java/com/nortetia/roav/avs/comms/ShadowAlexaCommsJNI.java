package com.nortetia.roav.avs.comms;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the calling library (the native AlexaCommsLib and its JNI glue, not available): a
 * Robolectric shadow of {@link AlexaCommsJNI}, registered in robolectric.properties. It keeps what
 * the Java side hands it (config, connectivity, mute flags, native call state) and plays a SIP user
 * agent whose state moves as the calling directives and call controls say, reporting each change
 * back through the {@link AlexaCommsCallback}: onStateUpdated, the communications channel focus
 * while a call rings or is active, and a "SipClient.SipUserAgentStateChanged" event to send.
 * <p>
 * A calling directive's payload names the state to enter and the other party, e.g.
 * {"state":"INBOUND_RINGING","displayName":"Mom"} (see the cloud stand-in's "call NAME").
 * acceptCall answers a ringing call, stopCall ends a call (STOPPING, then IDLE). After init the
 * agent registers on its own thread: UNREGISTERED to IDLE.
 */
@Implements(AlexaCommsJNI.class)
public class ShadowAlexaCommsJNI {

    private AlexaCommsCallback callback;
    private AlexaCommsConfig config;
    private boolean initialized;
    private boolean debug;
    private boolean avsConnected;
    private boolean networkConnected;
    private boolean selfMuted;
    private boolean otherMuted;
    private NativeCallState nativeCallState = NativeCallState.CALLSTATE_NO_CALL;
    private SipUserAgentState state = SipUserAgentState.UNREGISTERED;
    private String displayName = "";
    private String lastDirectiveName;

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    @Implementation
    protected void setAlexaCommsCallback(AlexaCommsCallback alexaCommsCallback) {
        callback = alexaCommsCallback;
    }

    @Implementation
    protected void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    @Implementation
    protected synchronized boolean init(AlexaCommsConfig alexaCommsConfig, String scheduleStorePath) {
        if (initialized || alexaCommsConfig == null) {
            return false;
        }
        config = alexaCommsConfig;
        initialized = true;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> moveTo(SipUserAgentState.IDLE));
        return true;
    }

    @Implementation
    protected synchronized boolean delete() {
        boolean wasInitialized = initialized;
        initialized = false;
        state = SipUserAgentState.UNREGISTERED;
        return wasInitialized;
    }

    @Implementation
    protected synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * The payload is the directive's JSON payload; headers carries the directive's name.
     */
    @Implementation
    protected void handleDirective(String payload, String headers) {
        lastDirectiveName = headers;
        JsonObject sip = JsonParser.parseString(payload).getAsJsonObject();
        if (sip.has("displayName")) {
            displayName = sip.get("displayName").getAsString();
        }
        if (sip.has("state")) {
            moveTo(SipUserAgentState.valueOf(sip.get("state").getAsString()));
        }
    }

    @Implementation
    protected boolean acceptCall() {
        if (state != SipUserAgentState.INBOUND_RINGING) {
            return false;
        }
        moveTo(SipUserAgentState.ACTIVE);
        return true;
    }

    @Implementation
    protected boolean stopCall() {
        if (state == SipUserAgentState.IDLE || state == SipUserAgentState.UNREGISTERED) {
            return false;
        }
        moveTo(SipUserAgentState.STOPPING);
        moveTo(SipUserAgentState.IDLE);
        return true;
    }

    @Implementation
    protected boolean muteSelf() {
        selfMuted = true;
        return initialized;
    }

    @Implementation
    protected boolean unmuteSelf() {
        selfMuted = false;
        return initialized;
    }

    @Implementation
    protected boolean muteOther() {
        otherMuted = true;
        return initialized;
    }

    @Implementation
    protected boolean unmuteOther() {
        otherMuted = false;
        return initialized;
    }

    @Implementation
    protected void notifyNativeCallRinging(NativeCallDirection nativeCallDirection, String callerId) {
        nativeCallState = NativeCallState.CALLSTATE_RINGING;
    }

    @Implementation
    protected void notifyNativeCallActivated() {
        nativeCallState = NativeCallState.CALLSTATE_ACTIVE;
    }

    @Implementation
    protected void notifyNativeCallTerminated() {
        nativeCallState = NativeCallState.CALLSTATE_NO_CALL;
    }

    @Implementation
    protected SipUserAgentStateContext getSipUserAgentStateContext() {
        return initialized ? new SipUserAgentStateContext("SipUserAgent", "SipUserAgentState",
                "{\"state\":\"" + state + "\",\"displayName\":\"" + displayName + "\"}") : null;
    }

    @Implementation
    protected void updateAvsConnectivity(boolean isAvsConnected) {
        avsConnected = isAvsConnected;
    }

    @Implementation
    protected void updateNetworkConnectivity(boolean isNetworkConnected, String networkId) {
        networkConnected = isNetworkConnected;
    }

    private void moveTo(SipUserAgentState next) {
        SipUserAgentState previous;
        synchronized (this) {
            if (!initialized || next == state) {
                return;
            }
            previous = state;
            state = next;
        }
        boolean inCall = next == SipUserAgentState.INBOUND_RINGING || next == SipUserAgentState.OUTBOUND_LOCAL_RINGING
                || next == SipUserAgentState.ACTIVE;
        boolean wasInCall = previous == SipUserAgentState.INBOUND_RINGING
                || previous == SipUserAgentState.OUTBOUND_LOCAL_RINGING || previous == SipUserAgentState.ACTIVE;
        if (inCall && !wasInCall) {
            callback.onAcquireCommunicationsChannelFocus(CallType.CALLTYPE_SIP);
        }
        SipUserAgentStateInfo info = new SipUserAgentStateInfo();
        info.previousSipUserAgentState = previous;
        info.currentSipUserAgentState = next;
        info.callType = CallType.CALLTYPE_SIP;
        info.displayName = displayName;
        info.inboundRingtoneUrl = "rawresource:///" + com.nortetia.roav.avs.R.raw.comm_call_outbound_ringtone;
        callback.onStateUpdated(info);
        if (next == SipUserAgentState.IDLE && wasInCall || next == SipUserAgentState.STOPPING) {
            callback.onReleaseCommunicationsChannelFocus(CallType.CALLTYPE_SIP);
        }
        if (previous != SipUserAgentState.UNREGISTERED) {
            callback.onSendEvent("SipClient", "SipUserAgentStateChanged",
                    "{\"state\":\"" + next + "\",\"displayName\":\"" + displayName + "\"}");
        }
    }
}
