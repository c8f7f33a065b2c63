package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Reports error 9 when a grammar load was attempted before initialization.
 */
final class BaseElvisRecognizer$11$1 implements Runnable
{
    final BaseElvisRecognizer$11 outer;

    BaseElvisRecognizer$11$1(final BaseElvisRecognizer$11 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        // A newer pending update supersedes this one, so a stale request stays silent.
        if (this.outer.update == this.outer.recognizer.pendingUpdate) {
            Logger.error(this.outer.recognizer, "Cannot load Elvis State or Grammar.  Elvis is not initialized. ");
            this.outer.listener.onError(new ElvisError(9));
        }
    }
}
