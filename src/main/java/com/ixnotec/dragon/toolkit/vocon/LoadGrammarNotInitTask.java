package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Reports that a grammar load was requested before VoCon finished initializing.
 */
final class LoadGrammarNotInitTask implements Runnable {

    final LoadGrammarTask task;
    
    LoadGrammarNotInitTask(LoadGrammarTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        // Only the request that is still current reports. If grammarState has been replaced since
        // the task was created, the error is dropped.
        if (task.grammarState == task.recognizer.grammarState) {
            Logger.error(task.recognizer, "Cannot load VoCon State or Grammar.  VoCon is not initialized. ");
            task.listener.onError(new VoconError(8));
        }
    }
}
