package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Recognizer backed by a native engine; instances without a handler share one worker thread.
 */
final class FileElvisRecognizer extends BaseElvisRecognizer
{
    private static WorkerThread workerThread;
    /**
     * Count of instances using the shared thread; the thread stops when it reaches zero.
     */
    private static int workerThreadUsers;
    private boolean released;
    private final boolean usesSharedThread;
    
    public FileElvisRecognizer(final FileManager fileManager) {
        this(fileManager, null);
    }
    
    public FileElvisRecognizer(final FileManager fileManager, final Handler handler) {
        super(new NativeElvisImpl(fileManager), handler);
        Preconditions.checkNotNull("fileManager", fileManager);
        // Only instances given no handler count toward the shared thread.
        this.usesSharedThread = (handler == null);
    }
    
    // All instances without their own handler share one worker thread
    @Override
    protected final Handler createHandler() {
        // The thread is created lazily by the first user and reused until the count returns to
        // zero.
        if (FileElvisRecognizer.workerThread == null) {
            final WorkerThread thread = new WorkerThread("com.ixnotec.dragon.toolkit.elvis.ElvisRecognizerImpl");
            thread.start();
            FileElvisRecognizer.workerThread = thread;
        }
        ++FileElvisRecognizer.workerThreadUsers;
        return FileElvisRecognizer.workerThread.getHandler();
    }
    
    @Override
    public final void release() {
        // The flag makes a repeated release a no-op, so the count is never lowered twice.
        if (!this.released) {
            this.released = true;
            super.release();
            // The last user of the shared thread stops it and clears it so the next instance
            // starts a fresh one.
            if (this.usesSharedThread && --FileElvisRecognizer.workerThreadUsers == 0) {
                FileElvisRecognizer.workerThread.stop();
                FileElvisRecognizer.workerThread = null;
            }
        }
    }
}
