package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable to run on a specific handler and notify the calling thread of whether the specific resource was loaded or not
 */
final class LoadResourceNotifyTask implements Runnable {

    final LoadResourceTask task;
    final boolean result;

    /**
     * Holds whether the named dynamic slot exists in the native engine.
     */
    LoadResourceNotifyTask(LoadResourceTask task, boolean result) {
        this.task = task;
        this.result = result;
    }

    /**
     * Runs on the recognizer handler. A null listener means the result is dropped.
     */
    @Override
    public final void run() {
        if (task.listener != null) {
            task.listener.onLoaded(task.recognizer, result);
        }
    }
}
