package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.elvis.ElvisNbestList.Entry;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.StringUtils;
import com.ixnotec.dragon.toolkit.util.internal.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes the Elvis-returned result
 */
public class ElvisInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {

    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult recoResult) throws InterpretException {

        // Only ElvisResult is handled; any other LocalRecognitionResult is rejected before the
        // cast.
        Preconditions.checkArg("elvisResult", "instanceof ElvisResult", recoResult instanceof ElvisResult);

        ElvisResult elvisResult = (ElvisResult) recoResult;

        InterpretedRecognition interpretedRecognition = new InterpretedRecognition(elvisResult.getGateConfidence());

        for (Entry choice : elvisResult.getChoiceList()) {
            List<InterpretedRecognition.Phrase> phrases = new ArrayList<InterpretedRecognition.Phrase>();
            List<Entry.Word> elvisWords = choice.getWords();
            List<InterpretedRecognition.Word> interpretedWords = new ArrayList<InterpretedRecognition.Word>(
                    elvisWords.size());

            Entry.Word nextWord = null;
            Entry.Word curWord = null;
            boolean wasInSlot = false;
            String wasSlot = null;
            String curPhrase = null;
            String curSpokenForm = null;

            // An empty word list is fatal for the whole result, so no choice is added once an
            // empty entry is reached.
            if (elvisWords.isEmpty()) {
                throw new InterpretException("Elvis Nbest list can't be empty");
            }

            // The loop runs one step past the last word. On that step nextWord is null, and the
            // final current word gets flushed into a word and phrase. With 3 words the body runs 4
            // times, and curWord is set on the second through fourth runs.
            for (int wordIndex = -1, wordListSize = elvisWords.size(); wordIndex < wordListSize;) {
                // Always include a last iteration so last phrase can be added to lists
                if (nextWord != null) {
                    curWord = nextWord;
                }
                if (wordIndex + 1 < wordListSize) {
                    nextWord = elvisWords.get(++wordIndex);
                } else {
                    ++wordIndex;
                    nextWord = null;
                }

                //if nextWord is null, use the last slot name to keep the slot alive until it has been added to the output
                String nextSlot = (nextWord != null) ? nextWord.wordSlot : wasSlot;
                boolean isInSlot = (nextWord != null)
                        ? (nextWord.wordSlot != null && nextWord.wordSlot.indexOf('~') >= 0) : wasInSlot;
                if (nextWord != null && isInSlot) {
                    int tildeIndex = nextSlot.indexOf('~');
                    nextSlot = nextSlot.substring(0, tildeIndex);
                }

                if (curWord != null) {
                    // A chunk ends at the last word, at any generic-speech word on either side, or
                    // when the slot name changes.
                    boolean newChunk = (nextWord == null) || curWord.isGenericSpeech || nextWord.isGenericSpeech
                            || !StringUtils.areEqual(wasSlot, nextSlot);

                    curPhrase = TextUtils.concat(curPhrase, curWord.fullPhrase);
                    curSpokenForm = TextUtils.concat(curSpokenForm, curWord.spokenForm);

                    //create word for current phrases if: it is in a slot and ends on slot tokens or if it is not in a slot
                    boolean createNewWord = !wasInSlot || newChunk;

                    if (createNewWord) {
                        InterpretedRecognition.Word word = new InterpretedRecognition.Word(curPhrase, null,
                                curSpokenForm, 0, 0);
                        interpretedWords.add(word);

                        // reset cur phrase and spoken form
                        curPhrase = null;
                        curSpokenForm = null;
                    }

                    if (newChunk) {
                        InterpretedRecognition.Phrase phrase = new InterpretedRecognition.Phrase(wasSlot,
                                TextUtils.join(interpretedWords, " "), interpretedWords, null, !curWord.isGenericSpeech);
                        phrases.add(phrase);
                        interpretedWords.clear();
                    }
                }
                // shift 1
                wasSlot = nextSlot;
                wasInSlot = isInSlot;
            }

            interpretedRecognition.addChoice(choice.toString(), choice.getConstraint(), choice.getScore(), phrases,
                    null);

        }

        return interpretedRecognition;
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult recoResult, List<DataParam> dataParams) {
        Preconditions.checkArg("elvisResult", "instanceof ElvisResult", recoResult instanceof ElvisResult);

        ElvisResult elvisResult = (ElvisResult) recoResult;
        // Only the first choice is checked, and an empty choice list throws here.
        Entry firstChoice = elvisResult.getChoiceList().get(0);
        return firstChoice.hasGenericSpeech();
    }

    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult recoResult) {
        return new ArrayList<String>(0);
    }

}
