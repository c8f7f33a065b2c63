package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and notifies the calling thread if a slot is compiled or not
 */
final class CompileNotifyTask implements Runnable {

    final CompileTask task;
    final boolean compiled;

    CompileNotifyTask(CompileTask task, boolean compiled) {
        this.task = task;
        this.compiled = compiled;
    }

    /**
     * A null listener means nothing happens, and a failed slot is not cleaned either.
     */
    @Override
    public final void run() {
        if (task.listener != null) {
            if (compiled) {
                task.listener.onComplete(task.slotName);
            } else {
                // A failed slot is cleaned first. The error is reported from CleanNotifyTask once
                // cleaning completes.
                task.recognizer.clean(task.slotName, new CleanNotifyTask(this));

            }
        }

    }
}
