package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Runs the native speak call on the worker thread.
 */
final class SpeakTask implements Runnable {
    final TtsAudioSource source;
    final AbstractVocalizer vocalizer;

    SpeakTask(AbstractVocalizer vocalizer, TtsAudioSource source) {
        this.vocalizer = vocalizer;
        this.source = source;
    }

    @Override
    public final void run() {
        if (!this.vocalizer.nativeVocalizer.speak(this.source.text, this.source.useCache, this.source.frequency, this.source.speed, this.source.pitch, this.source.volume, new SpeakChunkListener(this))) {
            // If native speech fails to start, the source is cancelled on the callback thread,
            // which then lets its close listener advance the queue.
            this.vocalizer.callbackHandler.post(new CancelSourceTask(this));
        }
    }
}
