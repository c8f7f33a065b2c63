package com.ixnotec.dragon.toolkit.elvis;

/**
 * Delivers the save outcome on the handler; only posted when a listener exists.
 */
final class BaseElvisRecognizer$10$1 implements Runnable
{
    final BaseElvisRecognizer$10 outer;
    final boolean saved;

    BaseElvisRecognizer$10$1(final BaseElvisRecognizer$10 outer, final boolean saved) {
        super();
        this.outer = outer;
        this.saved = saved;
    }

    @Override
    public final void run() {
        this.outer.listener.onSaved(this.outer.recognizer, this.saved);
    }
}
