package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.data.Data.Sequence;
import com.ixnotec.dragon.toolkit.data.DataSpec;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes the Cloud-returned result according to the dataSpec parameter of the constructor and takes the choices,
 * pieces and their fields names defined as static keys.
 */
public class CloudInterpreter implements RecognitionInterpreter<CloudRecognitionResult> {

    public static final String KEY_CHOICES = "choices";
    public static final String KEY_TRANSCRIPTION = "trans";
    public static final String KEY_SCORE = "score";
    public static final String KEY_PIECES = "pieces";

    private final DataSpec dataSpec;

    public CloudInterpreter(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
    }

    @Override
    public boolean processForCloud(CloudRecognitionResult recoResult, List<DataParam> dataParams) {
        // Always reports that the result needs cloud processing.
        return true;
    }

    @Override
    public InterpretedRecognition getInterpretedResult(CloudRecognitionResult recoResult) throws InterpretException {

        InterpretedRecognition interpretedRecognition = new InterpretedRecognition();

        // A null dictionary from the result is an error, but a null left after the data spec step
        // is reported further down with its own message.
        Dictionary resultDict = recoResult.getDictionary();
        if (resultDict != null) {
            if (dataSpec != null) {
                // With no data spec, the raw result dictionary is used as it stands; with one,
                // only a processed result of dictionary type is kept, and anything else leads to
                // the data spec exception below.
                Data data = dataSpec.process(resultDict);
                // 224 is the dictionary data type
                if ((data != null) && (data.getType() == 224)) {
                    resultDict = (Dictionary) data;
                } else {
                    resultDict = null;
                }
            }
        } else {
            throw new InterpretException("No result dictionary found");
        }

        if (resultDict != null) {
            Sequence choices = resultDict.getSequence(KEY_CHOICES);

            if (choices != null) {
                // Entries in the choices sequence that are not dictionaries give null here and are
                // skipped without error.
                for (int i = 0; i < choices.size(); ++i) {
                    Dictionary choice = choices.getDictionary(i);
                    if (choice != null) {
                        String transcription = null;
                        int score = 0;

                        com.ixnotec.dragon.toolkit.data.Data.String dataTranscription = choice
                                .getString(KEY_TRANSCRIPTION);
                        com.ixnotec.dragon.toolkit.data.Data.Integer dataScore = choice.getInt(KEY_SCORE);

                        // A missing transcription aborts the whole interpretation, even when
                        // earlier choices have already been added; a missing score only leaves it
                        // at 0.
                        if (dataTranscription != null) {
                            transcription = dataTranscription.value;

                            if (dataScore != null) {
                                score = dataScore.value;
                            }
                        } else {
                            throw new InterpretException("No transcription found");
                        }

                        List<InterpretedRecognition.Phrase> phrases = new ArrayList<InterpretedRecognition.Phrase>();
                        List<InterpretedRecognition.Word> words = new ArrayList<InterpretedRecognition.Word>();

                        Sequence pieces = choice.getSequence(KEY_PIECES);

                        if (pieces == null) { // When pieces is not present, consider whole transcription as one piece
                            // Spoken form is not available. Word timing is unknown.
                            words.add(new Word(transcription, null, null, 0, 0));
                            // Without pieces the choice becomes a single phrase holding a single
                            // word, the whole transcription, with no slot name.
                            phrases.add(new InterpretedRecognition.Phrase(null, transcription, words, null, true));

                        } else {
                            for (int j = 0; j < pieces.size(); ++j) {
                                // Unlike the top-level choice handling, a piece that is not a
                                // dictionary or that lacks a transcription is not checked here, so
                                // it fails with a runtime exception rather than
                                // InterpretException.
                                Dictionary piece = pieces.getDictionary(j);
                                String pieceTranscription = piece.getString(KEY_TRANSCRIPTION).value;
                                // Spoken form is not available. Word timing is unknown.
                                words.add(new Word(pieceTranscription, null, null, 0, 0));
                            }
                            // All pieces go into one phrase whose text is the full choice
                            // transcription, not the pieces joined together.
                            phrases.add(new InterpretedRecognition.Phrase(null, transcription, words, null, true));
                        }

                        interpretedRecognition.addChoice(transcription, "CLOUD_RECOGNITION", score, phrases,
                                null);
                    }
                }
            } else {
                throw new InterpretException("No choices found");
            }
        } else {
            throw new InterpretException("Unable to process result dictionary according to data spec");
        }

        return interpretedRecognition;
    }

    @Override
    public List<String> getUpdateRequiredList(CloudRecognitionResult recoResult) {
        // Never reports any updates as required.
        return new ArrayList<String>(0);
    }

}
