package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;

/**
 * Passes both the rejected recognizer and the instance still holding the engine.
 */
final class InstanceAlreadyLoadedTask implements Runnable {
    final EdrRecognizer.InitializeListener listener;
    final EdrRecognizer recognizer;
    final EdrRecognizerImpl activeInstance;
    final EdrRecognizerImpl impl;

    InstanceAlreadyLoadedTask(EdrRecognizerImpl impl, EdrRecognizer.InitializeListener listener, EdrRecognizer recognizer,
            EdrRecognizerImpl activeInstance) {
        this.impl = impl;
        this.listener = listener;
        this.recognizer = recognizer;
        this.activeInstance = activeInstance;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onInstanceAlreadyLoaded(recognizer, activeInstance);
        }
    }
}
