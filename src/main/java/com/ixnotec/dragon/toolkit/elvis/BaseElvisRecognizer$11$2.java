package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

/**
 * Applies the outcome of loading saved state, back on the handler.
 */
final class BaseElvisRecognizer$11$2 implements Runnable
{
    final BaseElvisRecognizer$11 outer;
    final Grammar loadedGrammar;
    final String path;
    final List words;

    BaseElvisRecognizer$11$2(final BaseElvisRecognizer$11 outer, final Grammar loadedGrammar, final String path, final List words) {
        super();
        this.outer = outer;
        this.loadedGrammar = loadedGrammar;
        this.path = path;
        this.words = words;
    }

    @Override
    public final void run() {
        // Ignored unless this request is still the pending update.
        if (this.outer.update == this.outer.recognizer.pendingUpdate) {
            // Nothing loaded and nothing to build from gives error 7.
            if (this.loadedGrammar == null && this.outer.currentGrammar == null) {
                Logger.error(this.outer.recognizer, "Error loading Elvis state from: " + this.path);
                this.outer.listener.onError(new ElvisError(7));
                return;
            }
            // No current grammar means the loaded one is adopted as is, with no update.
            if (this.outer.currentGrammar == null) {
                this.outer.recognizer.grammar = this.loadedGrammar;
                this.outer.listener.onComplete(this.loadedGrammar, this.words);
                return;
            }
            // Otherwise an update from the loaded grammar to the current one replaces the pending
            // one.
            this.outer.recognizer.pendingUpdate = this.outer.recognizer.new GrammarUpdate(this.outer.currentGrammar, this.loadedGrammar, this.outer.listener);
            // Without a saved state the whole grammar has to be rebuilt
            if (this.loadedGrammar == null) {
                Logger.warn(this.outer.recognizer, "Unable to load Elvis state from: " + this.path + ", doing a full grammar rebuild");
                this.outer.recognizer.pendingUpdate.start(true);
                return;
            }
            // A loaded state allows a partial update instead of a full rebuild.
            this.outer.recognizer.pendingUpdate.start(false);
        }
    }
}
