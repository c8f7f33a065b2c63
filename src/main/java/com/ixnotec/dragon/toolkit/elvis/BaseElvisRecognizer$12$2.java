package com.ixnotec.dragon.toolkit.elvis;

/**
 * Reports the rebuild outcome, then always resets the grammar.
 */
final class BaseElvisRecognizer$12$2 implements Runnable
{
    final BaseElvisRecognizer$12 outer;
    final boolean rebuilt;

    BaseElvisRecognizer$12$2(final BaseElvisRecognizer$12 outer, final boolean rebuilt) {
        super();
        this.outer = outer;
        this.rebuilt = rebuilt;
    }

    @Override
    public final void run() {
        if (this.outer.listener != null) {
            // A failed rebuild is reported as error 5.
            if (this.rebuilt) {
                this.outer.listener.onComplete(this.outer.recognizer.grammar, this.outer.words);
            }
            else {
                this.outer.listener.onError(new ElvisError(5));
            }
        }
        // Runs whether or not a listener exists, so the grammar is cleared either way.
        this.outer.recognizer.grammar = new Grammar();
    }
}
