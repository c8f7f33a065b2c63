package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Applies a grammar read from native storage, unless a newer grammar request has replaced it.
 */
final class LoadGrammarResultTask implements Runnable {

    final LoadGrammarTask task;
    final Grammar loadedGrammar;
    final String grammarStateFilePath;

    LoadGrammarResultTask(LoadGrammarTask task, Grammar loadedGrammar, String grammarStateFilePath) {
        this.task = task;
        this.loadedGrammar = loadedGrammar;
        this.grammarStateFilePath = grammarStateFilePath;
    }

    @Override
    public final void run() {
        // A stale result, where grammarState no longer matches the task's, is ignored.
        if (task.grammarState == task.recognizer.grammarState) {
            // With neither a stored grammar nor a requested one there is nothing to use, so the
            // load fails with error 6.
            if (loadedGrammar == null && task.grammar == null) {
                Logger.error(task.recognizer, "VoCon loading VoCon state from: " + grammarStateFilePath);
                task.listener.onError(new VoconError(6));
                return;
            }

            // A requested grammar is applied through a new GrammarState. The stored grammar,
            // possibly null, is passed along with it.
            if (task.grammar != null) {
                task.recognizer.grammarState = task.recognizer.new GrammarState(task.grammar, loadedGrammar, task.param, task.listener);
                if (loadedGrammar == null) {
                    Logger.warn(task.recognizer, "Unable to load VoCon state from: " + grammarStateFilePath + ", doing a full grammar rebuild");
                    // Without stored state, the full rebuild path is used.
                    task.recognizer.grammarState.rebuild(true, false);
                } else {
                    task.recognizer.grammarState.rebuild(false, true);
                }
            } else {
                // With no requested grammar, the stored grammar is adopted as it is, and no
                // rebuild takes place.
                task.recognizer.grammar = loadedGrammar;
                task.listener.onComplete(loadedGrammar, null);
            }
        }
    }
}
