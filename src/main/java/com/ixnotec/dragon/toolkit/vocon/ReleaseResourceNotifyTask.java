package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and notifies the calling thread that the release is completed
 */
final class ReleaseResourceNotifyTask implements Runnable {

    final ReleaseResourceTask task;

    ReleaseResourceNotifyTask(ReleaseResourceTask task) {
        this.task = task;
    }

    /**
     * A null listener means the completion is not reported, although the word list has already
     * been cleared.
     */
    @Override
    public final void run() {
        if (task.listener != null) {
            task.listener.onReleased(task.recognizer);
        }
    }
}
