package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * notifyError is always true, so a failed cancel is reported to the listener.
 */
final class CancelTask implements Runnable {
    final EdrRecognizerImpl impl;
    final EdrRecognizerImpl monitor;
    final boolean notifyError;

    CancelTask(EdrRecognizerImpl impl, EdrRecognizerImpl monitor) {
        this.impl = impl;
        this.monitor = monitor;
        this.notifyError = true;
    }

    @Override
    public final void run() {
        EDRReturnCode result = impl.dictationRecognizer.cancelRecognition();

        synchronized (monitor) {
            if (notifyError && impl.audioSink != null && result != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                impl.audioSink.notifyError(result);
            }
            // The sink is cleared even on success, ending the recognition.
            impl.audioSink = null;
        }

        // notify the waiting thread
        impl.lock.lock();
        try {
            // Signals only the runAndWait call that posted this task.
            if (impl.pendingTask == this) {
                impl.taskDone = true;
                impl.resultCode = result;

                impl.resultReady.signal();
            }
        } finally {
            impl.lock.unlock();
        }
    }
}
