package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable to run on a specific handler and check to see whether a resource is already loaded
 */
final class LoadResourceTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final String resourceName;
    final VoconRecognizer.ResourceLoadListener listener;

    LoadResourceTask(AbstractVoconRecognizer recognizer, String resourceName, VoconRecognizer.ResourceLoadListener listener) {
        this.recognizer = recognizer;
        this.resourceName = resourceName;
        this.listener = listener;
    }

    /**
     * "Loaded" here means the native engine already has a dynamic slot with that name. This task
     * does not load anything.
     */
    @Override
    public final void run() {
        boolean loaded = recognizer.nativeVocon.hasDynamicSlot(resourceName);
        // The result is posted back so that the listener runs on the recognizer handler.
        recognizer.handler.post(new LoadResourceNotifyTask(this, loaded));
    }
}
