package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the specific handler to remove a resource from VoCon
 */
final class ReleaseResourceTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final String context;
    final VoconRecognizer.ResourceReleaseListener listener;

    ReleaseResourceTask(AbstractVoconRecognizer recognizer, String context, VoconRecognizer.ResourceReleaseListener listener) {
        this.recognizer = recognizer;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clears the native word list for the context, then reports completion. No result is reported,
     * since clearWordList returns nothing here.
     */
    @Override
    public final void run() {
        recognizer.nativeVocon.clearWordList(context);
        recognizer.handler.post(new ReleaseResourceNotifyTask(this));
    }
}
