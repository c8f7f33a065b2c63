package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads saved grammar state from the state path, then hands the outcome back to the handler.
 */
final class BaseElvisRecognizer$11 implements Runnable
{
    final BaseElvisRecognizer recognizer;
    final BaseElvisRecognizer.GrammarUpdate update;
    final ElvisRecognizer.RebuildListener listener;
    final Grammar currentGrammar;

    BaseElvisRecognizer$11(final BaseElvisRecognizer recognizer, final BaseElvisRecognizer.GrammarUpdate update, final ElvisRecognizer.RebuildListener listener, final Grammar currentGrammar) {
        super();
        this.recognizer = recognizer;
        this.update = update;
        this.listener = listener;
        this.currentGrammar = currentGrammar;
    }

    @Override
    public final void run() {
        // Before initialization no engine call is made; the error is reported through the handler.
        if (!this.recognizer.initialized) {
            this.recognizer.handler.post(new BaseElvisRecognizer$11$1(this));
            return;
        }
        // The path is captured now so the message names the path actually read.
        final String path = this.recognizer.statePath;
        this.recognizer.engine.isReady();
        final Grammar loadedGrammar = this.recognizer.engine.loadGrammar2(this.recognizer.statePath);
        // The word list is always empty here.
        final List words = new ArrayList();
        this.recognizer.handler.post(new BaseElvisRecognizer$11$2(this, loadedGrammar, path, words));
    }
}
