package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.edr;

/**
 * Pushes a block of audio samples to the engine.
 */
final class PushAudioTask implements Runnable {
    final EdrRecognizerImpl impl;
    final short[] audioShorts;

    PushAudioTask(EdrRecognizerImpl impl, short[] audioShorts) {
        this.impl = impl;
        this.audioShorts = audioShorts;
    }

    @Override
    public final void run() {
        // Uses whatever recognizer is current when the task runs on the worker.
        edr.JNIPushShortAudio(impl.dictationRecognizer, audioShorts);
    }
}
