package com.dortevex.hsv.speech.engine.recognition.interception;

import com.dortevex.hsv.speech.RecognitionResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Holds the per-recognition state that every response interceptor sees in turn. An interceptor may
 * replace the response or keep values by key for later ones.
 */
public class InterceptContext {
    private RecognitionResponse recognitionResponse;
    private int confidence;
    private int scenarioId;
    private boolean isOnline;
    private Map<String, Object> interceptorContext;
    private int resultIndex;

    public InterceptContext(boolean isOnline, int scenarioId) {
        this.interceptorContext = new HashMap<String, Object>();
        this.isOnline = isOnline;
        this.scenarioId = scenarioId;
        // -1 means no result index has been set. isLocalResult is true only for index 0.
        resultIndex = -1;
    }

    public RecognitionResponse getCurrentRecognitionResponse() {
        return recognitionResponse;
    }

    public int getCurrentConfidence() {
        return confidence;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public int getScenarioId() {
        return scenarioId;
    }

    public void setCurrentRecognitionResponse(RecognitionResponse recognitionResponse) {
        this.recognitionResponse = recognitionResponse;
    }

    public void setCurrentConfidence(int confidence) {
        this.confidence = confidence;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public boolean isLocalResult() {
        return getResultIndex() == 0;
    }

    Object getInterceptorContextValue(String key) {
        Validate.notBlank(key);
        return interceptorContext.get(key);
    }

    /**
     * A null value removes the key, so an unset key and a cleared key both read back as null.
     * Blank keys throw IllegalArgumentException.
     */
    void setInterceptorContextValue(String key, Object value) {
        Validate.notBlank(key);
        if (value == null) {
            interceptorContext.remove(key);
        } else {
            interceptorContext.put(key, value);
        }
    }

}
