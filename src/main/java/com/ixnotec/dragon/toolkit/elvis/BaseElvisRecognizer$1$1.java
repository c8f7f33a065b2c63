package com.ixnotec.dragon.toolkit.elvis;

/**
 * Runs on the recognizer's handler and reports the load outcome; a null listener is skipped.
 */
final class BaseElvisRecognizer$1$1 implements Runnable
{
    final BaseElvisRecognizer$1 outer;
    final boolean loaded;

    BaseElvisRecognizer$1$1(final BaseElvisRecognizer$1 outer, final boolean loaded) {
        super();
        this.outer = outer;
        this.loaded = loaded;
    }

    @Override
    public final void run() {
        // The listener is optional here, unlike the save and release callbacks.
        if (this.outer.listener != null) {
            this.outer.listener.onLoaded(this.outer.recognizer, this.loaded);
        }
    }
}
