package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and releases VoCon
 */
final class ReleaseTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final VoconRecognizer.ReleaseListener listener;

    ReleaseTask(AbstractVoconRecognizer recognizer, VoconRecognizer.ReleaseListener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The native engine is released only when it was initialized. The state is reset in every
        // case.
        if (recognizer.initialized) {
            recognizer.nativeVocon.release();
        }
        recognizer.initialized = false;
        // Reset happens before the notification, so the listener sees a released recognizer.
        recognizer.reset();
        if (listener != null) {
            recognizer.handler.post(new ReleaseNotifyTask(this));
        }
    }
}
