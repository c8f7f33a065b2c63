package com.ixnotec.dragon.toolkit.elvis;

/**
 * Ends a recognition session on the worker side and posts the results.
 */
final class BaseElvisRecognizer$RecognitionTask$5 implements Runnable
{
    final BaseElvisRecognizer.RecognitionTask task;
    final boolean cancelled;

    BaseElvisRecognizer$RecognitionTask$5(final BaseElvisRecognizer.RecognitionTask task, final boolean cancelled) {
        super();
        this.task = task;
        this.cancelled = cancelled;
    }

    @Override
    public final void run() {
        // Guards against finishing twice; finished is set before any result work.
        if (this.task.finished) {
            return;
        }
        // Session types other than the ones checked keep succeeded as true.
        boolean succeeded = true;
        if (this.task.sessionType == BaseElvisRecognizer.SessionType.RECOGNITION || this.task.sessionType == BaseElvisRecognizer.SessionType.ADAPTATION) {
            succeeded = this.task.recognizer.engine.startAdaptation(this.cancelled);
        }
        else if (this.task.sessionType == BaseElvisRecognizer.SessionType.ENDPOINTING) {
            succeeded = this.task.recognizer.engine.hasPendingChanges();
        }
        this.task.finished = true;
        ElvisResult result = null;
        // A result is only computed when not cancelled, the step succeeded, and this is a
        // recognition session.
        if (!this.cancelled && succeeded && this.task.sessionType == BaseElvisRecognizer.SessionType.RECOGNITION) {
            result = this.task.recognizer.engine.recognize(this.task.grammar);
        }
        ElvisAdaptationResult adaptationResult = null;
        // Wakeup sessions end with finishRecognition and skip flush.
        if (this.task.sessionType == BaseElvisRecognizer.SessionType.WAKEUP) {
            this.task.recognizer.engine.getWordId(this.task.recognizer.statePath);
            result = this.task.recognizer.engine.finishRecognition(this.task.abort);
        }
        else {
            if (!this.cancelled && succeeded && this.task.sessionType == BaseElvisRecognizer.SessionType.ADAPTATION) {
                adaptationResult = this.task.recognizer.engine.finishAdaptation();
                // A successful adaptation counts as failed if its state cannot be stored
                if (adaptationResult.getStatus() && this.task.saveGrammar && !this.task.recognizer.engine.setParameter(this.task.recognizer.statePath, false)) {
                    adaptationResult = new ElvisAdaptationResult(false, adaptationResult.getMiscLogging());
                }
            }
            this.task.recognizer.engine.flush();
        }
        // Always called, cancelled or not, so session bookkeeping ends.
        BaseElvisRecognizer.onSessionFinished(this.task.recognizer);
        // A cancelled session posts nothing.
        if (this.cancelled) {
            return;
        }
        this.task.recognizer.handler.post(new BaseElvisRecognizer$RecognitionTask$5$1(this, adaptationResult, result));
    }
}
