package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * Puts the engine to sleep on the worker; with a null listener the result is dropped.
 */
final class SleepTask implements Runnable {

    final EdrRecognizerImpl impl;
    final EdrRecognizer.AwakeStateListener listener;

    SleepTask(EdrRecognizerImpl impl, EdrRecognizer.AwakeStateListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode result = impl.dictationRecognizer.sleep();

        if (listener != null) {
            impl.mainHandler.post(new SleepResultTask(this, result));
        }
    }
}
