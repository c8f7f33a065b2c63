package com.ixnotec.dragon.toolkit.elvis;

/**
 * Reports error 9 for a rebuild requested before initialization, if a listener exists.
 */
final class BaseElvisRecognizer$12$1 implements Runnable
{
    final BaseElvisRecognizer$12 outer;

    BaseElvisRecognizer$12$1(final BaseElvisRecognizer$12 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (this.outer.listener != null) {
            this.outer.listener.onError(new ElvisError(9));
        }
    }
}
