package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;

/**
 * Delivers the init outcome on the main handler and does nothing when the listener is null.
 */
final class InitializeResultTask implements Runnable {
    final EdrRecognizerImpl impl;
    final boolean success;
    final EdrRecognizer.InitializeListener listener;
    final EdrRecognizer recognizer;

    InitializeResultTask(EdrRecognizerImpl impl, EdrRecognizer.InitializeListener listener, EdrRecognizer recognizer, boolean success) {
        this.impl = impl;
        this.listener = listener;
        this.recognizer = recognizer;
        this.success = success;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onLoaded(recognizer, success);
        }
    }
}
