package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which takes the result of the PreloadContextTask and notifies the calling thread that a context has been loaded
 */
final class PreloadContextNotifyTask implements Runnable {

    final PreloadContextTask task;
    final boolean loaded;

    /**
     * Reports true both for contexts that were already enabled and for newly activated ones.
     */
    PreloadContextNotifyTask(PreloadContextTask task, boolean loaded) {
        this.task = task;
        this.loaded = loaded;
    }

    /**
     * The listener is not null-checked, so a PreloadContextTask needs a non-null listener.
     */
    @Override
    public final void run() {
        task.listener.onPreloaded(task.context, loaded);
    }
}
