package com.dortevex.hsv.speech.engine.recognition.interception;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Returns the result to pass on, possibly null, and whether the chain stops.
 */
public interface LocalVoconResultInterceptor {
    Pair<VoconResult, Boolean> intercept(VoconResult recognitionResult);
}
