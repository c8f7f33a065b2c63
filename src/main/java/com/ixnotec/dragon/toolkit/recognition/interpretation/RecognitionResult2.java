package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationSentence;
import com.ixnotec.dragon.toolkit.util.internal.WordList2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RecognitionResult2 {

    private final DictationResultImpl dictation;

    private final List<ResultItem> choices;

    public RecognitionResult2(List<Interpretation> interpretations, Map<String, String> extras) {

        ArrayList<DictationSentence> dictationSentences = new ArrayList<DictationSentence>();

        // One sentence per interpretation, in the same order; an interpretation without a source
        // adds null.
        for (Interpretation interpretation : interpretations)
            dictationSentences.add(interpretation.getSource());

        dictation = new DictationResultImpl(dictationSentences, extras);
        // The choices are the interpretations themselves, viewed as ResultItems.
        choices = new WordList2<ResultItem>(interpretations);
    }

    public final List<ResultItem> getChoices() {
        return choices;
    }

}
