package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports a save failure raised before any native save was attempted.
 */
final class SaveErrorNotifyTask implements Runnable {

    final SaveTask task;

    SaveErrorNotifyTask(SaveTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.listener != null) {
            task.listener.onSaved(task.recognizer, false);
        }
    }
}
