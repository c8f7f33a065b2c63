package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;

import java.util.List;

/**
 * Turns the raw result of a recognizer into an {@link InterpretedRecognition}.
 *
 * @param <T> the type of raw result interpreted
 */
public interface RecognitionInterpreter<T> {

    /**
     * @param result the raw result
     * @return its interpretation
     * @throws InterpretException when the result cannot be interpreted
     */
    InterpretedRecognition getInterpretedResult(T result) throws InterpretException;

    /**
     * Tells whether the result should be completed by the cloud, and adds the parameters the cloud
     * needs for it.
     *
     * @param result the raw result
     * @param cloudParams receives the parameters to send to the cloud
     * @return true when the cloud result is needed
     */
    boolean processForCloud(T result, List<DataParam> cloudParams);

    /**
     * @param result the raw result
     * @return the ids of the word lists the result says must be uploaded again
     */
    List<String> getUpdateRequiredList(T result);
}
