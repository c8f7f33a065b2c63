package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Notifies the listener, if one was given, on the callback thread.
 */
final class ResourceReleaseResultTask implements Runnable {
    final ResourceReleaseTask task;

    ResourceReleaseResultTask(ResourceReleaseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onReleased(this.task.vocalizer);
        }
    }
}
