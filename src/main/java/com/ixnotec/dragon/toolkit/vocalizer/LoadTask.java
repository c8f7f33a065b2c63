package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Runs the native load on the worker thread and passes the resulting audio type, possibly null,
 * back to the callback thread.
 */
final class LoadTask implements Runnable {
    final VocalizerConfig config;
    final Vocalizer.LoadListener listener;
    final AbstractVocalizer vocalizer;

    LoadTask(AbstractVocalizer vocalizer, VocalizerConfig config, Vocalizer.LoadListener listener) {
        this.vocalizer = vocalizer;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.callbackHandler.post(new LoadResultTask(this, this.vocalizer.nativeVocalizer.initialize(this.config.language, this.config.voice, this.config.frequency, this.config.gender)));
    }
}
