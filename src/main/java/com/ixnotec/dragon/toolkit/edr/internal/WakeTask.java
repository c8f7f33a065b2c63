package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * Wakes the engine on the worker thread and hands the result to the main handler.
 */
final class WakeTask implements Runnable {
    final EdrRecognizerImpl impl;
    final EdrRecognizer.AwakeStateListener listener;

    WakeTask(EdrRecognizerImpl impl, EdrRecognizer.AwakeStateListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode result = impl.dictationRecognizer.wake();

        if (listener != null) {
            impl.mainHandler.post(new WakeResultTask(this, result));
        }
    }
}
