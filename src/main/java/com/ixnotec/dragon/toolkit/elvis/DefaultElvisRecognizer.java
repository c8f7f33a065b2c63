package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

/**
 * Uses the default engine; the handler comes from a new Handler, which binds to the calling
 * thread's looper.
 */
final class DefaultElvisRecognizer extends BaseElvisRecognizer {

    public DefaultElvisRecognizer() {
        super(new StubElvisRecognizer(), null);
    }

    @Override
    protected final Handler createHandler() {
        return new Handler();
    }
}
