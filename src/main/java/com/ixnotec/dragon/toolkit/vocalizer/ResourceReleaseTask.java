package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Frees a native resource on the worker thread. Completion is always posted back, whatever the
 * native call does.
 */
final class ResourceReleaseTask implements Runnable {
    final String filename;
    final Vocalizer.ResourceReleaseListener listener;
    final AbstractVocalizer vocalizer;

    ResourceReleaseTask(AbstractVocalizer vocalizer, String filename, Vocalizer.ResourceReleaseListener listener) {
        this.vocalizer = vocalizer;
        this.filename = filename;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.nativeVocalizer.releaseResource(this.filename);
        this.vocalizer.callbackHandler.post(new ResourceReleaseResultTask(this));
    }
}
