package com.ixnotec.dragon.toolkit.elvis;

/**
 * Gives the outcome of an ended session on the handler, while the session is still current: the
 * result (or error {@link ElvisError.Reason#NO_RESULT}) of a recognition or wake-up, the outcome of
 * an adaptation.
 */
final class BaseElvisRecognizer$RecognitionTask$5$1 implements Runnable
{
    final BaseElvisRecognizer$RecognitionTask$5 outer;
    final ElvisAdaptationResult adaptationResult;
    final ElvisResult result;

    BaseElvisRecognizer$RecognitionTask$5$1(final BaseElvisRecognizer$RecognitionTask$5 outer,
            final ElvisAdaptationResult adaptationResult, final ElvisResult result) {
        super();
        this.outer = outer;
        this.adaptationResult = adaptationResult;
        this.result = result;
    }

    @Override
    public final void run() {
        final BaseElvisRecognizer.RecognitionTask task = this.outer.task;
        if (task.recognizer.currentTask != task) {
            return;
        }
        task.recognizer.currentTask = null;
        if (task.sessionType == BaseElvisRecognizer.SessionType.ADAPTATION) {
            if (task.adaptationListener instanceof ElvisRecognizer.AdaptationProgressListener
                    && this.adaptationResult != null) {
                ((ElvisRecognizer.AdaptationProgressListener) task.adaptationListener).onComplete(this.adaptationResult);
            } else if (task.adaptationListener != null) {
                task.adaptationListener.onComplete(this.adaptationResult != null && this.adaptationResult.getStatus());
            }
        } else if (task.resultListener != null) {
            if (this.result != null) {
                task.resultListener.onResult(this.result);
            } else {
                task.resultListener.onError(new ElvisError(ElvisError.Reason.NO_RESULT));
            }
        }
    }
}
