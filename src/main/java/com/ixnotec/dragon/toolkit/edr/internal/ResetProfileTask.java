package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * Resets the speaker profile on the worker; with a null listener the result is dropped.
 */
final class ResetProfileTask implements Runnable {
    final EdrRecognizerImpl impl;
    final EdrRecognizer.ProfileListener listener;

    ResetProfileTask(EdrRecognizerImpl impl, EdrRecognizer.ProfileListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode result = impl.dictationRecognizer.resetSpeakerProfile();

        if (listener != null) {
            impl.mainHandler.post(new ResetProfileResultTask(this, result));
        }
    }
}
