package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Passes the native resource-load result to the listener, if one was given, on the callback
 * thread.
 */
final class ResourceLoadResultTask implements Runnable {
    final boolean loaded;
    final ResourceLoadTask task;

    ResourceLoadResultTask(ResourceLoadTask task, boolean loaded) {
        this.task = task;
        this.loaded = loaded;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onLoaded(this.task.vocalizer, this.loaded);
        }
    }
}
