package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and notifies the calling thread of whether VoCon successfully initialized or not
 */
final class InitializeNotifyTask implements Runnable {

    /**
     * Compare to InitializeNotifyTask.loaded: the listener and the recognizer are read from the
     * originating InitializeTask, not copied here.
     */
    final InitializeTask task;
    final boolean loaded;

    InitializeNotifyTask(InitializeTask task, boolean loaded) {
        this.task = task;
        this.loaded = loaded;
    }

    /**
     * Runs on the recognizer handler. A null listener means the result is dropped, while
     * recognizer.initialized has already been set.
     */
    @Override
    public final void run() {
        if (task.listener != null) {
            task.listener.onLoaded(task.recognizer, loaded);
        }
    }
}
