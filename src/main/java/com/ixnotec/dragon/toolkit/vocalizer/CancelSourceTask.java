package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Cancels a source on the callback thread after its native speak call has failed.
 */
final class CancelSourceTask implements Runnable {
    final SpeakTask task;

    CancelSourceTask(SpeakTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.source.cancel();
    }
}
