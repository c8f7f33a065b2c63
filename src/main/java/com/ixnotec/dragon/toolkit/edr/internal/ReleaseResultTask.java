package com.ixnotec.dragon.toolkit.edr.internal;

/**
 * Calls onRelease on the main handler once the engine has been released.
 */
final class ReleaseResultTask implements Runnable {
    final EdrRecognizerImpl impl;
    final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener listener;
    final EdrRecognizerImpl recognizer;

    ReleaseResultTask(EdrRecognizerImpl impl, com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener listener,
            EdrRecognizerImpl recognizer) {
        this.impl = impl;
        this.listener = listener;
        this.recognizer = recognizer;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onRelease(recognizer);
        }
    }
}
