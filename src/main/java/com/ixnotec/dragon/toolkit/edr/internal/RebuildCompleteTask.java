package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;

/**
 * For a cleared vocabulary it reports completion with a null vocabulary.
 */
final class RebuildCompleteTask implements Runnable {
    final EdrRecognizer.RebuildListener listener;
    final UserVocabulary vocabulary;
    final EdrRecognizerImpl impl;

    RebuildCompleteTask(EdrRecognizerImpl impl, EdrRecognizer.RebuildListener listener, UserVocabulary vocabulary) {
        this.impl = impl;
        this.listener = listener;
        this.vocabulary = vocabulary;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onComplete(vocabulary);
        }
    }
}
