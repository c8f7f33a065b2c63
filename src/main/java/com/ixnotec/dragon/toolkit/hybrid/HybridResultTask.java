package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

/**
 * Builds the combined result on the task queue, then reports it in onComplete. It reports only if
 * its request is still the current one.
 */
final class HybridResultTask extends TaskQueue.Task {
    final HybridRecognizerImpl recognizer;
    final InterpretedRecognition localResult;
    final InterpretedRecognition cloudResult;
    final InterpretedRecognitionCombiner combiner;
    final HybridRecognizerImpl.RecognitionState state;
    final HybridRecognizer.Listener listener;

    HybridResultTask(HybridRecognizerImpl recognizer, InterpretedRecognition localResult, InterpretedRecognition cloudResult,
            InterpretedRecognitionCombiner combiner, HybridRecognizerImpl.RecognitionState state, HybridRecognizer.Listener listener) {
        this.recognizer = recognizer;
        this.localResult = localResult;
        this.cloudResult = cloudResult;
        this.combiner = combiner;
        this.state = state;
        this.listener = listener;
    }

    /**
     * A combine failure is reported as both a cloud and a local interpretation error, because the
     * combiner's input cannot be attributed to either side.
     */
    private Pair<HybridRecognitionResult, HybridRecognitionError> buildResult() {
        try {
            // Either result may be null, for example the cloud result after a cloud error.
            // updateRequiredList stays null unless a cloud result arrived.
            return new Pair(new HybridRecognitionResult(this.localResult, this.cloudResult, this.combiner, this.state.updateRequiredList), null);
        } catch (InterpretException e) {
            HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
            hybridRecognitionError.setCloudInterpretationException(e);
            hybridRecognitionError.setElvisInterpretationException(e);
            return new Pair(null, hybridRecognitionError);
        }
    }

    public final void onComplete(Object obj) {
        Pair pair = (Pair) obj;
        // A cancelled or replaced request gets no callback. currentRequest is cleared first so the
        // listener may start a new recognition.
        if (this.state == this.recognizer.currentRequest) {
            this.recognizer.currentRequest = null;
            if (pair.first != null) {
                this.listener.onResult((HybridRecognitionResult) pair.first);
            } else {
                this.listener.onError((HybridRecognitionError) pair.second);
            }
        }
    }

    public final Object execute() {
        return buildResult();
    }
}
