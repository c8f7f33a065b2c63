package com.ixnotec.dragon.toolkit.vocon;

/**
 * This final runnable is executed on a specific handler, and unloads the slots in the vocon grammar.  It then notifies the main thread by posting
 * a RebuildNotifyTask.
 */
final class RebuildTask implements Runnable {
    
    final AbstractVoconRecognizer recognizer;
    final VoconRecognizer.RebuildListener listener;

    RebuildTask(AbstractVoconRecognizer recognizer, VoconRecognizer.RebuildListener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Reported as failure, with error 14, when there is no grammar or VoCon is not
        // initialized.
        boolean success = false;
        if (recognizer.grammar != null && recognizer.initialized) {

            // Each slot of each context is unloaded. A slot id shared by several contexts is
            // unloaded once per context.
            for (VoconContext context : recognizer.grammar.getContexts()) {
                
                for (String slotId : context.getSlotIds()) {
                    
                    // Only clear the dynamic slot if it is loaded
                    if (recognizer.nativeVocon.removeWordList(slotId)) {
                        // Clearing a dynamic slot that is not loaded is skipped, so only loaded
                        // slots are cleared.
                        recognizer.nativeVocon.clearDynamicSlot(slotId);
                    }

                    // Unload the slot's grammar
                    recognizer.nativeVocon.unloadGrammar(slotId);
                }
            }
            // Native calls return no status here, so success means only that the loop ran.
            success = true;
        }
        recognizer.handler.post(new RebuildNotifyTask(this, success));
    }
}
