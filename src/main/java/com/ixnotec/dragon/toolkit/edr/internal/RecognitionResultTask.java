package com.ixnotec.dragon.toolkit.edr.internal;

/**
 * Delivers a result, or the empty end-of-recognition result, on the main handler.
 */
final class RecognitionResultTask implements Runnable {
    final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener listener;
    final com.ixnotec.dragon.toolkit.edr.EdrResult result;
    final EdrRecognizerImpl impl;

    RecognitionResultTask(EdrRecognizerImpl impl,
            com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener listener,
            com.ixnotec.dragon.toolkit.edr.EdrResult result) {
        this.impl = impl;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
