package com.dortevex.hsv.speech.engine;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.dortevex.hsv.speech.RecognitionResponse;

import org.apache.commons.lang3.tuple.Pair;


public class LocalVoconEngineResultHandler {


    /**
     * A right value of 0 means success: the result is interpreted and paired with its grammar id.
     * Any other code produces an empty response that carries it as retCode, paired with 10000. It
     * returns null when there is success but no result.
     */
    public static Pair<RecognitionResponse, Integer> handleLocalRecognitionResult(
            Pair<VoconResult, Integer> voconResultErrorCodePair)
            throws InterpretException{


        if (voconResultErrorCodePair.getRight() == 0) {
            InterpretedRecognition interpretedRecognition;
            if (voconResultErrorCodePair.getLeft() != null) {
                Pair<InterpretedRecognition, Integer> interpretedResultAndUserScriptId =
                        LocalVoconEngineResultInterpreter.getInterpretedResult(voconResultErrorCodePair.getLeft());
                interpretedRecognition = interpretedResultAndUserScriptId.getLeft();
                Integer grammarId = interpretedResultAndUserScriptId.getRight();
                RecognitionResponse response = RecognitionResponseParser.parseRecognitionResponse(interpretedRecognition);
                return Pair.of(response, grammarId);
            } else {
                return null;
            }
        } else {
            RecognitionResponse response = new RecognitionResponse();
            response.retCode = voconResultErrorCodePair.getRight();
            return Pair.of(response, 10000);
        }
    }
}
