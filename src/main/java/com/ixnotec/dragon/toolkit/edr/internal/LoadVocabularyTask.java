package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;
import com.ixnotec.dragon.toolkit.edr.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;

import java.util.List;

/**
 * Replaces every registered word set with those of the vocabulary, then builds them.
 */
final class LoadVocabularyTask implements Runnable {
    final EdrRecognizer.RebuildListener listener;
    final UserVocabulary vocabulary;
    final EdrRecognizerImpl impl;

    LoadVocabularyTask(EdrRecognizerImpl impl, EdrRecognizer.RebuildListener listener, UserVocabulary vocabulary) {
        this.impl = impl;
        this.listener = listener;
        this.vocabulary = vocabulary;
    }

    @Override
    public final void run() {
        EDRReturnCode result = EDRReturnCode.EDRRETURNCODE_SUCCESS;

        // First remove all current word sets.
        final StringArray currentWordSets = new StringArray();
        impl.dictationRecognizer.getRegisteredWordSets(currentWordSets);
        final MutableInteger size = new MutableInteger();
        currentWordSets.getSize(size);

        // Every set is tried even after a failure; only the last failing code is kept.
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

        // Stops before registering anything if any old set could not be removed.
        if (result != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            impl.mainHandler.post(new RebuildErrorTask(impl, listener, result));
            return;
        }

        // Create the word sets from the vocabulary.
        final UserVocabularyImpl vocabImpl = (UserVocabularyImpl) vocabulary;
        final List<WordSet> words = vocabImpl.getWordSets();
        final StringArray setNames = new StringArray();
        setNames.clear();

        // Every set is registered and its id queued even if an earlier set failed; the build is
        // skipped after any failure.
        for (final WordSet word : words) {
            final BaseWordSet baseSet = (BaseWordSet) word;

            // Create the native word set.
            final com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet nativeSet = baseSet.createNativeWordSet();

            final EDRReturnCode registerResult = impl.dictationRecognizer.registerWordSet(nativeSet);
            // The native set is freed right after registration, whatever the result.
            nativeSet.delete();

            if (registerResult != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                result = registerResult;
            }

            setNames.push(baseSet.getId());
        }

        if (result != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            impl.mainHandler.post(new RebuildErrorTask(impl, listener, result));
            return;
        }

        // Only ids registered in this run are built, in the vocabulary's order.
        result = impl.dictationRecognizer.buildWordSets(setNames);
        setNames.delete();
        if (result != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            impl.mainHandler.post(new RebuildErrorTask(impl, listener, result));
            return;
        }

        if (listener != null) {
            impl.mainHandler.post(new RebuildCompleteTask(impl, listener, vocabulary));
        }
    }
}
