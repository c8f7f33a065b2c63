package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler notifies the calling thread of whether the slot was rebuilt or not
 */
final class RebuildNotifyTask implements Runnable {

    final RebuildTask task;
    final boolean success;

    RebuildNotifyTask(RebuildTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    /**
     * The grammar passed to onComplete is the one present before the reset below.
     */
    @Override
    public final void run() {
        if (task.listener != null) {
            if (success) {
                task.listener.onComplete(task.recognizer.grammar, null);
            }
            else {
                task.listener.onError(new VoconError(14));
            }
        }
        // The grammar is replaced with an empty one on success and failure alike, even when no
        // listener is set.
        task.recognizer.grammar = new Grammar();
    }
}
