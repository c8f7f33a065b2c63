package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * Reports a recognition error code to the listener on the main handler.
 */
final class RecognitionErrorTask implements Runnable {
    final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener listener;
    final EdrRecognizerImpl impl;
    final EDRReturnCode returnCode;

    RecognitionErrorTask(EdrRecognizerImpl impl,
            com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener listener, EDRReturnCode returnCode) {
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
