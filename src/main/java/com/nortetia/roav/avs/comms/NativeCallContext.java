package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Built by Java and read by native code as the answer to onNativeCallContextRequest.
 */
@Keep
public class NativeCallContext {
    public final String number;
    public final NativeCallState nativeCallState;
    public final NativeCallDirection nativeCallDirection;

    public NativeCallContext(@NonNull String number, @NonNull NativeCallState nativeCallState, @NonNull NativeCallDirection nativeCallDirection) {
        this.number = number;
        this.nativeCallState = nativeCallState;
        this.nativeCallDirection = nativeCallDirection;
    }
}
