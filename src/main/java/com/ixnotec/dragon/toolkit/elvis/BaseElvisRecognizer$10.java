package com.ixnotec.dragon.toolkit.elvis;

/**
 * Saves the current grammar under the state path, off the handler thread.
 */
final class BaseElvisRecognizer$10 implements Runnable
{
    final BaseElvisRecognizer recognizer;
    final Grammar grammar;
    final ElvisRecognizer.SaveListener listener;

    BaseElvisRecognizer$10(final BaseElvisRecognizer recognizer, final Grammar grammar, final ElvisRecognizer.SaveListener listener) {
        super();
        this.recognizer = recognizer;
        this.grammar = grammar;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final boolean saved = this.recognizer.engine.saveGrammar2(this.recognizer.statePath, this.grammar);
        // With no listener the save still happens but nothing is reported.
        if (this.listener != null) {
            this.recognizer.handler.post(new BaseElvisRecognizer$10$1(this, saved));
        }
    }
}
