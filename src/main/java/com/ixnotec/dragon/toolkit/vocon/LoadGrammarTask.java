package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reads the stored grammar for the current grammar name on the recognizer handler. The result is
 * then handled by LoadGrammarResultTask.
 */
final class LoadGrammarTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final AbstractVoconRecognizer.GrammarState grammarState;
    final VoconRecognizer.RebuildListener listener;
    final Grammar grammar;
    final GrammarLoadParam param;

    LoadGrammarTask(AbstractVoconRecognizer recognizer, AbstractVoconRecognizer.GrammarState myGrammarState, VoconRecognizer.RebuildListener listener, Grammar myGrammar, GrammarLoadParam myParam) {
        this.recognizer = recognizer;
        this.grammarState = myGrammarState;
        this.listener = listener;
        this.grammar = myGrammar;
        this.param = myParam;
    }

    @Override
    public final void run() {
        // Before initialization, the native engine is not queried.
        if (!recognizer.initialized) {
            recognizer.handler.post(new LoadGrammarNotInitTask(this));
            return;
        }

        // The name captured here is passed as the path in the log messages of
        // LoadGrammarResultTask.
        final String currentGrammarName = recognizer.currentGrammarName;
        final Grammar loadedGrammar = recognizer.nativeVocon.getGrammar(recognizer.currentGrammarName);
        recognizer.handler.post(new LoadGrammarResultTask(this, loadedGrammar, currentGrammarName));
    }
}
