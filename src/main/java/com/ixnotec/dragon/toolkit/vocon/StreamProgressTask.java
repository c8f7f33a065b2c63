package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which notifies the listener of a progress update on the main thread
 */
final class StreamProgressTask implements Runnable {

    final StreamNotifyTask notifyTask;
    final int progress;

    StreamProgressTask(StreamNotifyTask notifyTask, int progress) {
        this.notifyTask = notifyTask;
        this.progress = progress;
    }

    /**
     * Integer division; the session listener is not null-checked, so it must be non-null.
     */
    @Override
    public final void run() {
        notifyTask.streamTask.session.listener.onUpdate(progress / 100);
    }
}
