package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Loading order matters: AlexaCommsLib is loaded before roav_alexa_comms, which may depend on it.
 */
@Keep
public final class AlexaCommsJNI {

    static {
        System.loadLibrary("AlexaCommsLib");
        System.loadLibrary("roav_alexa_comms");
    }

    public native void setDebug(boolean debug);

    public native boolean init(@NonNull AlexaCommsConfig alexaCommsConfig, String scheduleStorePath);

    public native boolean delete();

    public native boolean isInitialized();

    /**
     * The callback is registered with native code before any other call, so events raised during
     * init already have a receiver.
     */
    public AlexaCommsJNI(@NonNull AlexaCommsCallback callback){
        setAlexaCommsCallback(callback);
    }

    private native void setAlexaCommsCallback(AlexaCommsCallback callback);

    /**
     * Takes the payload first and the headers second; callers must keep that order.
     */
    public native void handleDirective(String payload, String headers);

    public native boolean acceptCall();

    public native boolean stopCall();

    public native boolean muteSelf();

    public native boolean unmuteSelf();

    public native boolean muteOther();

    public native boolean unmuteOther();

    public native void notifyNativeCallRinging(NativeCallDirection nativeCallDirection, String callerId);

    public native void notifyNativeCallActivated();

    public native void notifyNativeCallTerminated();

    /**
     * Native code builds and returns the SIP context object, which is why SipUserAgentStateContext
     * is kept.
     */
    public native SipUserAgentStateContext getSipUserAgentStateContext();

    public native void updateAvsConnectivity(boolean isAvsConnected);

    public native void updateNetworkConnectivity(boolean isNetworkConnected, String networkId);
}
