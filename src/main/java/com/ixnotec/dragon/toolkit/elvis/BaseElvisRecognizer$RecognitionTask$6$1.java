package com.ixnotec.dragon.toolkit.elvis;

/**
 * Delivers a result only while this task is still current.
 */
final class BaseElvisRecognizer$RecognitionTask$6$1 implements Runnable
{
    final BaseElvisRecognizer$RecognitionTask$6 outer;
    final ElvisResult result;

    BaseElvisRecognizer$RecognitionTask$6$1(final BaseElvisRecognizer$RecognitionTask$6 outer, final ElvisResult result) {
        super();
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void run() {
        // A newer task makes this result stale, so it is dropped.
        if (this.outer.task.recognizer.currentTask != this.outer.task) {
            return;
        }
        if (this.outer.task.resultListener != null) {
            this.outer.task.resultListener.onResult(this.result);
        }
    }
}
