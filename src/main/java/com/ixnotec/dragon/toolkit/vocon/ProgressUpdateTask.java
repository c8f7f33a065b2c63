package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread to notify the listener of the progress
 */
final class ProgressUpdateTask implements Runnable {

    final PrimaryNotifyTask notifyTask;
    final int progress;

    ProgressUpdateTask(PrimaryNotifyTask notifyTask, int progress) {
        this.notifyTask = notifyTask;
        this.progress = progress;
    }

    /**
     * Integer division: a progress of 250 is reported as 2, and any value below 100 as 0.
     */
    @Override
    public final void run() {
        if (notifyTask.primaryTask.session.listener != null) {
            notifyTask.primaryTask.session.listener.onUpdate(progress / 100);
        }
    }
}
