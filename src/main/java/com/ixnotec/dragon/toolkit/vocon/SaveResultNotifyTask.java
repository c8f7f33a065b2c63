package com.ixnotec.dragon.toolkit.vocon;

/**
 * Carries the result of the native grammar save back to the save listener.
 */
final class SaveResultNotifyTask implements Runnable {

    final SaveTask task;
    final boolean successful;

    SaveResultNotifyTask(SaveTask task, boolean successful) {
        this.task = task;
        this.successful = successful;
    }

    /**
     * A null listener means the result is dropped.
     */
    @Override
    public final void run() {
        if (task.listener != null) {
            task.listener.onSaved(task.recognizer, successful);
        }
    }
}
