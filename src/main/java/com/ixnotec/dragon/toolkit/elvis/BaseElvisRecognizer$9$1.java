package com.ixnotec.dragon.toolkit.elvis;

final class BaseElvisRecognizer$9$1 implements Runnable
{
    final BaseElvisRecognizer$9 outer;

    BaseElvisRecognizer$9$1(final BaseElvisRecognizer$9 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.listener.onReleased(this.outer.recognizer);
    }
}
