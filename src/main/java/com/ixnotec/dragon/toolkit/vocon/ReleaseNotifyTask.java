package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and notifies the calling thread that VoCon has been released from memory
 */
final class ReleaseNotifyTask implements Runnable {

    final ReleaseTask task;

    ReleaseNotifyTask(ReleaseTask task) {
        this.task = task;
    }

    /**
     * The listener is not null-checked here. ReleaseTask posts this task only when it has a
     * listener.
     */
    @Override
    public final void run() {
        task.listener.onReleased(task.recognizer);
    }
}
