package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple implementation of RecognitionInterpreter for Arbitration between VoCon hybrid results and Cloud results
 */

public class VoconArbitrationInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {

    /**
     * Reset to false on every getInterpretedResult call; nothing in this class sets it to true.
     */
    protected boolean _isDecoyGrammar;
    /**
     * The decision of which results to use, detected local result or cloud result
     */
    public enum Decision {
        /**
         * Use VoCon result
         */
        LOCAL,
        /**
         * Use Cloud result
         */
        OPEN_SPEECH,
        /**
         * Use VoCon OOG result
         */
        OUT_OF_GRAMMAR,
        /**
         * Decoy grammar detected
         */
        DECOY_GRAMMAR,
        /**
         * Noise detected
         */
        NOISE
    }

    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult voconResult) throws InterpretException {
        Preconditions.checkArgument("voconResult", "instanceof VoconResult", voconResult instanceof VoconResult);
        _isDecoyGrammar = false;
        return null;
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult voconRawResult, List<DataParam> cloudParams) {
        // The cast below depends on this check; any other LocalRecognitionResult is rejected here.
        Preconditions.checkArgument("voconResult", "instanceof VoconResult", voconRawResult instanceof VoconResult);

        VoconResult _voconResult = (VoconResult) voconRawResult;
        // && binds tighter than ||, so the cloud is used if the result is out of grammar, if it is
        // speech with zero choices, or if hasGenericSpeech(0) holds.
        return (_voconResult.isOutOfGrammar() || (_voconResult.isSpeech() && _voconResult.getChoiceCount() == 0 || _voconResult.hasGenericSpeech(0)));
    }

    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult result) {
        return new ArrayList<String>(0);
    }

}
