package com.ixnotec.dragon.toolkit.edr.internal;

final class ReleaseTask implements Runnable {
    final EdrRecognizerImpl impl;
    final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener listener;

    ReleaseTask(EdrRecognizerImpl impl, com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The recognizer is finished before it is deleted, and the field is nulled so a second
        // release skips this.
        if (impl.dictationRecognizer != null) {
            impl.dictationRecognizer.finish();
            impl.dictationRecognizer.delete();

            impl.dictationRecognizer = null;
        }

        synchronized (this) {
            if (impl.audioSink != null) {
                impl.audioSink = null;
            }
        }

        EdrRecognizerImpl.instanceLock.lock();
        // Cleared after the engine is gone, so a new initialize cannot start while the old engine
        // exists.
        EdrRecognizerImpl.activeInstance = null;
        EdrRecognizerImpl.instanceLock.unlock();

        EdrRecognizerImpl.engine.unregisterLogCallback();

        if (listener != null) {
            impl.mainHandler.post(new ReleaseResultTask(impl, listener, impl));
        }
    }
}
