package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;

/**
 * Unregisters every word set and then unbuilds, reporting completion with a null vocabulary.
 */
final class ClearVocabularyTask implements Runnable {
    final EdrRecognizer.RebuildListener listener;
    final EdrRecognizerImpl impl;

    ClearVocabularyTask(EdrRecognizerImpl impl, EdrRecognizer.RebuildListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode result = EDRReturnCode.EDRRETURNCODE_SUCCESS;

        // First remove all current word sets.
        final StringArray currentWordSets = new StringArray();
        impl.dictationRecognizer.getRegisteredWordSets(currentWordSets);
        final MutableInteger size = new MutableInteger();
        currentWordSets.getSize(size);

        // Failures do not stop the loop; the last failing code is the one reported.
        for (int i = 0; i < size.getValue(); i++) {
            StringBuffer name = new StringBuffer();
            currentWordSets.getStringAtIndex(i, name);

            EDRReturnCode removeResult = impl.dictationRecognizer.unregisterWordSet(name.toString());
            if (removeResult != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                // keep the latest result
                result = removeResult;
            }
        }

        currentWordSets.delete();

        if (result != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            impl.mainHandler.post(new RebuildErrorTask(impl, listener, result));
            return;
        }

        // Runs only after every set was removed.
        result = impl.dictationRecognizer.unbuildWordSets();
        if (result != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            impl.mainHandler.post(new RebuildErrorTask(impl, listener, result));
            return;
        }

        if (listener != null) {
            impl.mainHandler.post(new RebuildCompleteTask(impl, listener, null));
        }
    }
}
