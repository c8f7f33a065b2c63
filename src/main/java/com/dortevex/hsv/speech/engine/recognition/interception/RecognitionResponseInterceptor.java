package com.dortevex.hsv.speech.engine.recognition.interception;

/**
 * Works through the context in place, so every registered interceptor runs.
 */
public interface RecognitionResponseInterceptor {
    void intercept(InterceptContext interceptContext);
}
