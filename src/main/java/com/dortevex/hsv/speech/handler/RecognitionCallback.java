package com.dortevex.hsv.speech.handler;

import com.dortevex.hsv.speech.RecognitionResult;

/**
 * Receives the steps of one local recognition and its result. A callback can be cancelled: the
 * owner then ignores the events still coming for it.
 */
public abstract class RecognitionCallback {
    private volatile boolean cancel;

    public abstract void onResult(RecognitionResult result);

    public abstract void onStartedRecording();

    public abstract void onFinishedRecording();

    public abstract void onStartedProcessing();

    public abstract void onFinishedProcessing();

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
