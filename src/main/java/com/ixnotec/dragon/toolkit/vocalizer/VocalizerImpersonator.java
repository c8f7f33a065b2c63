package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

/**
 * An impersonator of vocalizer whose worker thread handler is a new {@link Handler} on the calling thread.
 */
public class VocalizerImpersonator extends AbstractVocalizer {

    @Override
    protected Handler getWorkerThreadHandler() {
        // A new Handler is bound to the looper of the calling thread, so this must be created on a
        // thread that has a looper.
        return new Handler();
    }

    protected VocalizerImpersonator() {
        // No engine and no file manager are passed to the base class.
        super( null, null );
    }

}
