package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * Reports a vocabulary rebuild failure; a null listener is ignored.
 */
final class RebuildErrorTask implements Runnable {
    final EdrRecognizer.RebuildListener listener;
    final EDRReturnCode returnCode;
    final EdrRecognizerImpl impl;

    RebuildErrorTask(EdrRecognizerImpl impl, EdrRecognizer.RebuildListener listener, EDRReturnCode returnCode) {
        this.impl = impl;
        this.listener = listener;
        this.returnCode = returnCode;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onError(new ReturnCodeError(returnCode));
        }
    }
}
