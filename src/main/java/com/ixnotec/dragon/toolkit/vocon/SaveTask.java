package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Saves the task's grammar into the native engine under the recognizer's current grammar name.
 */
final class SaveTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final VoconRecognizer.SaveListener listener;
    final Grammar grammar;

    SaveTask(AbstractVoconRecognizer recognizer, VoconRecognizer.SaveListener saveListener, Grammar myGrammar) {
        this.recognizer = recognizer;
        this.listener = saveListener;
        this.grammar = myGrammar;
    }

    @Override
    public final void run() {
        // With no grammar on the recognizer, nothing is passed to the native engine, and the
        // listener receives a false result.
        if (recognizer.grammar == null) {
            Logger.error(this, "Error: grammar is not loaded.");
            recognizer.handler.post(new SaveErrorNotifyTask(this));
            return;
        }
        // The result is posted back on the handler whether or not the save succeeded.
        boolean saved = recognizer.nativeVocon.loadGrammar(recognizer.currentGrammarName, grammar);
        recognizer.handler.post(new SaveResultNotifyTask(this, saved));
    }
}
