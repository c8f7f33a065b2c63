package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which notifies the listener of a progress update on the main thread
 */
final class FallbackProgressTask implements Runnable {

    final FallbackNotifyTask notifyTask;
    final int progress;

    FallbackProgressTask(FallbackNotifyTask notifyTask, int progress) {
        this.notifyTask = notifyTask;
        this.progress = progress;
    }

    /**
     * Integer division, so 250 becomes 2; the session listener must be non-null.
     */
    @Override
    public final void run() {
        notifyTask.fallbackTask.session.listener.onUpdate(progress / 100);
    }
}
