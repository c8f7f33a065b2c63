package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Delivers the release notification on the callback thread.
 */
final class ReleaseCallbackTask implements Runnable {
    final ReleaseTask task;

    ReleaseCallbackTask(ReleaseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.listener.onReleased(this.task.vocalizer);
    }
}
