package com.ixnotec.dragon.toolkit.elvis;

/**
 * Resets the engine and clears recognizer state, then tells the listener.
 */
final class BaseElvisRecognizer$9 implements Runnable
{
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.ReleaseListener listener;

    BaseElvisRecognizer$9(final BaseElvisRecognizer recognizer, final ElvisRecognizer.ReleaseListener listener) {
        super();
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Reset only applies to an initialized engine; the flag and state are cleared in any case.
        if (this.recognizer.initialized) {
            this.recognizer.engine.reset();
        }
        this.recognizer.initialized = false;
        BaseElvisRecognizer.clearRecognizerState(this.recognizer);
        // With no listener the release still completes silently.
        if (this.listener != null) {
            this.recognizer.handler.post(new BaseElvisRecognizer$9$1(this));
        }
    }
}
