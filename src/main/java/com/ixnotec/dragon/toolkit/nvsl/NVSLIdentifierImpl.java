package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * NVSL identifier whose work runs on a worker thread shared by all instances and
 * counted by reference; the thread is stopped when the last owning instance is released.
 */
/*package*/final class NVSLIdentifierImpl extends NVSLIdentifierBase {
    /**
     * Both fields are shared by every instance and are changed without locking, so construction
     * and release are expected to happen on one thread.
     */
    private static int refCount = 0;
    private static WorkerThread workerThread = null;
    
    private final boolean ownsThread;
    private boolean released = false;
    
    public NVSLIdentifierImpl(FileManager fileManager) {
    	this(fileManager, null);
    }

    public NVSLIdentifierImpl(FileManager fileManager, Handler handler) {
        super(fileManager, handler);
        Preconditions.checkNotNull("fileManager", fileManager);
        // Only instances built without a handler are meant to hold a reference on the shared
        // worker thread.
        this.ownsThread = (handler == null);
    }

    @Override
    protected final Handler obtainHandler() {
    	// The first call starts the shared thread; each call adds one reference.
    	if (workerThread == null) {
			workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.nvsl.NVSLIdentifierImpl");
			workerThread.start();
		}
		// refCount goes up on every call. Release gives a reference back only when ownsThread is
		// true, so the count stays balanced only if this method runs only for instances built
		// without a handler.
		++refCount;
		return workerThread.getHandler();
    }
    
    @Override
    public final void release() {
    	// The released flag makes release idempotent, so one instance cannot decrement refCount
    	// twice.
    	if (!released) {
    		released = true;
    		super.release();
    		// The last owner to release stops the thread and clears it, so the next obtainHandler
    		// starts a new thread.
    		if (ownsThread && --refCount == 0) {
    			workerThread.stop();
    			workerThread = null;
    		}
    	}
    }
}
