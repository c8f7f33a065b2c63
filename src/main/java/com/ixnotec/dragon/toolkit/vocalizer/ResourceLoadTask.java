package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Loads a resource file on the worker thread and reports the boolean result on the callback
 * thread.
 */
final class ResourceLoadTask implements Runnable {
    final Vocalizer.ResourceLoadListener listener;
    final String mimeType;
    final String filename;
    final AbstractVocalizer vocalizer;

    ResourceLoadTask(AbstractVocalizer vocalizer, String filename, String mimeType, Vocalizer.ResourceLoadListener listener) {
        this.vocalizer = vocalizer;
        this.filename = filename;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.callbackHandler.post(new ResourceLoadResultTask(this, this.vocalizer.nativeVocalizer.loadResource(this.filename, this.mimeType)));
    }
}
