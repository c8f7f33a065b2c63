package com.dortevex.hsv.speech.handler;

import android.os.IBinder;

import com.dortevex.hsv.speech.RecognitionResponse;
import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.util.ErrorUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.Validate;

import rx.Observable;

/**
 * Wraps a RecognitionCallback so that an exception thrown by the callback is handed to ErrorUtil
 * and never reaches the speech engine thread that calls these methods.
 */
public class RecognitionHandler {
    private final RecognitionCallback callback;

    public RecognitionHandler(RecognitionCallback callback) {
        // The callback is required; every method below calls it without a null check.
        Validate.notNull(callback);
        this.callback = callback;
    }

    public void onResult(RecognitionResult result) {
        try {
            this.callback.onResult(result);
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
    }

    public void onStartedRecording() {
        try {
            this.callback.onStartedRecording();
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
    }

    public void onFinishedRecording() {
        try {
            this.callback.onFinishedRecording();
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
    }

    public void onStartedProcessing() {
        try {
            this.callback.onStartedProcessing();
        } catch (Throwable t) {
            ErrorUtil.DefaultErrorHandler(t);
        }
    }

    public void onFinishedProcessing() {
        try {
            this.callback.onFinishedProcessing();
        } catch (Throwable t) {
            ErrorUtil.DefaultErrorHandler(t);
        }
    }

    /**
     * Always throws; any caller that expects a binder from this handler will fail.
     */
    public IBinder asBinder() {
        throw new NotImplementedException("Not implemented");
    }

    /**
     * Always returns null, so callers must check for null before subscribing.
     */
    public Observable<?> onResult(RecognitionResponse response, int timeElapsed) {
        return null;
    }
}
