package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ParamChecker;

/**
 * The engine argument chooses the expressive native implementation; any other value gives the
 * automotive one.
 */
final class VocalizerImpl extends AbstractVocalizer {
    private WorkerThread workerThread;

    public VocalizerImpl(Engine engine, FileManager fileManager) {
        this(engine, fileManager, null);
    }

    public VocalizerImpl(Engine engine, FileManager fileManager, Handler workerHandler) {
        super(engine == Vocalizer.Engine.VOCALIZER_EXPRESSIVE ? new NativeVocalizerExpressiveImpl(fileManager) : new NativeVocalizerAutomotiveImpl(fileManager), workerHandler);

        ParamChecker.checkParam("fileManager", fileManager);
    }

    @Override
    protected final Handler getWorkerThreadHandler() {
        // Called only when no worker handler is passed in; the thread it starts then belongs to
        // this object.
        this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.vocalizer.VocalizerImpl");
        this.workerThread.start();
        return this.workerThread.getHandler();
    }

    @Override
    public final void release() {
        super.release();
        // Only a worker thread that this object created is stopped; a handler supplied by the
        // caller is left running.
        if (this.workerThread != null) {
            this.workerThread.stop();
            this.workerThread = null;
        }
    }
}
