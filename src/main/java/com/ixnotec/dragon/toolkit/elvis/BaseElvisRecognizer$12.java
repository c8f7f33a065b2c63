package com.ixnotec.dragon.toolkit.elvis;

import java.util.List;

/**
 * Rebuild task; the engine's answer decides success.
 */
final class BaseElvisRecognizer$12 implements Runnable
{
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.RebuildListener listener;
    final List words;

    BaseElvisRecognizer$12(final BaseElvisRecognizer recognizer, final ElvisRecognizer.RebuildListener listener, final List words) {
        super();
        this.recognizer = recognizer;
        this.listener = listener;
        this.words = words;
    }

    @Override
    public final void run() {
        // Before initialization the request fails through the handler with no engine call.
        if (!this.recognizer.initialized) {
            this.recognizer.handler.post(new BaseElvisRecognizer$12$1(this));
            return;
        }
        final boolean rebuilt = this.recognizer.engine.isRecognizing();
        this.recognizer.handler.post(new BaseElvisRecognizer$12$2(this, rebuilt));
    }
}
