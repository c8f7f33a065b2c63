package com.ixnotec.dragon.toolkit.recognition;

/**
 * Combines two interpretations of one utterance, such as a local and a cloud one, into one.
 */
public interface InterpretedRecognitionCombiner {

    /**
     * @param primary the interpretation whose choices come first
     * @param secondary the interpretation completing it
     * @return the combined interpretation
     * @throws InterpretException when there is nothing to combine
     */
    InterpretedRecognition combine(InterpretedRecognition primary, InterpretedRecognition secondary)
            throws InterpretException;
}
