package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and tries to see if a slot has been compiled or not
 */
final class CompileTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final String slotName;
    final VoconRecognizer.CompileListener listener;

    CompileTask(AbstractVoconRecognizer recognizer, String slotName, VoconRecognizer.CompileListener listener) {
        this.recognizer = recognizer;
        this.slotName = slotName;
        this.listener = listener;
    }

    /**
     * Compilation is judged by whether the native engine has a grammar loaded for the slot.
     */
    @Override
    public final void run() {
        boolean loaded = recognizer.nativeVocon.isGrammarLoaded(slotName);
        recognizer.handler.post(new CompileNotifyTask(this, loaded));
    }
}
