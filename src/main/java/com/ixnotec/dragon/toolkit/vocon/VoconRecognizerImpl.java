package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * All instances share a single worker thread. It is started lazily and stopped when the last
 * owning instance is released.
 */
final class VoconRecognizerImpl extends AbstractVoconRecognizer {

    private static WorkerThread sharedThread;
    private static int activeCount;
    
    /**
     * True only when no handler was supplied, so this instance depends on the shared thread.
     */
    private final boolean ownsHandler;
	private boolean released;

    /**
     * Creates a {@link VoconRecognizer} object for the on-device speech recognition engine.
     *
     * @param fileManager Used by the recognizer to access its files.
     */
    public VoconRecognizerImpl(FileManager fileManager) {
        this(fileManager, null);
    }
    
    public VoconRecognizerImpl(FileManager fileManager, Handler handler) {
        super(new NativeVoconImpl(fileManager), handler);
        Preconditions.checkNotNull("fileManager", fileManager);
        // A null handler means the shared worker thread is used.
        this.ownsHandler = handler == null;
    }
    
    @Override
    protected final Handler getHandler() {
        // The thread is created on first use and recreated after the last owner stopped it.
        if (sharedThread == null) {
            WorkerThread workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.vocon.VoconRecognizerImpl");
            workerThread.start();
            sharedThread = workerThread;
        }
        // Counts handler requests, and only owning instances decrement it on release.
        activeCount++;
        return sharedThread.getHandler();
    }
    
    @Override
    public final void release() {
    	// Release is idempotent, so a second call cannot decrement activeCount again.
    	if (released) {
    		return;
    	}
    	released = true;
        super.release();
        if (ownsHandler) {
            activeCount--;
            // The shared thread stops when the count reaches zero, and the next getHandler starts
            // a new one.
            if (activeCount == 0) {
                sharedThread.stop();
                sharedThread = null;
            }
        }
    }

}
