package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrError;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.edr;

public final class ReturnCodeError extends EdrError {
    private final EDRReturnCode returnCode;
    private final int reasonCode;
    
    /**
     * The numeric reason code is read once here, so it stays available even when the native
     * library isn't loaded.
     */
    public ReturnCodeError(EDRReturnCode returnCode) {
        this.returnCode = returnCode;
        this.reasonCode = returnCode.enumToInt();
    }

    @Override
    public final int getReasonCode() {
        return reasonCode;
    }

    @Override
    public final String getReason() {
        // The native text lookup is called only when the library is loaded; otherwise the reason
        // is "unknown".
        if (EdrRecognizerImpl.loaded == true) {
            StringBuffer strBuffer = new StringBuffer();
            edr.JNIEDRReturnCodeToString(returnCode, strBuffer);
            return strBuffer.toString();
        } else {
            return "unknown";
        }
    }

}
