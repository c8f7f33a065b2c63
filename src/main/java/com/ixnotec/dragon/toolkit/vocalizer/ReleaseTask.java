package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Runs on the worker thread and frees the native engine.
 */
final class ReleaseTask implements Runnable {
    final Vocalizer.ReleaseListener listener;
    final AbstractVocalizer vocalizer;

    ReleaseTask(AbstractVocalizer vocalizer, Vocalizer.ReleaseListener listener) {
        this.vocalizer = vocalizer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.nativeVocalizer.release();
        if (this.listener != null) {
            // Listener notified on the callback thread; a null listener gets no notification.
            this.vocalizer.callbackHandler.post(new ReleaseCallbackTask(this));
        }
    }
}
