package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.IncrementalList;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The ContentManager is the object that is managing the lifecycle of the local content retrieved from a platform
 * content provider. One or more ContentWordList can be associated with a given ContentManager to define a speech
 * command which recognizes this content.
 * <ul>
 * <li>It is responsible for the creation / loading / updating of the content pushed to the ContentWordList objects
 * created out of this local content.</li>
 * <li>It remembers the contents found during its previous runs and make it available while the current runs are
 * finding the new content.</li>
 * <li>It watches external events that could make the content change, and automatically rebuild its content.</li>
 * <li>Content is cached in a file, so platform content creation costs can be economized.</li>
 * </ul>
 * It exists for audio content (see UriContentManager) and for content given by the application (see
 * SimpleContentManager).
 */
public abstract class ContentManager {
    /**
     * Delays a content rebuild until no further update request has arrived for a full period.
     */
    private static final class Debouncer {
        interface Callback2 {
            void onExpired();
        }

        /**
         * The debounce period is in milliseconds, as passed to Handler.postDelayed, so 10000 is
         * ten seconds; a steady stream of requests can postpone expiry indefinitely.
         */
        private static final int PERIOD = 10000; // 10 second window

        final Handler handler;
        final Runnable task;
        boolean requested;
        boolean cancelled;

        Debouncer(final Callback2 callback) {
            // The handler binds to the looper of the constructing thread, so the task and the
            // callback run on that thread.
            this.handler = new Handler();
            task = new Runnable() {
                @Override
                public void run() {
                    // A task already dequeued by the handler can still run after cancel, so the
                    // flag is checked here rather than relying on removeCallbacks alone.
                    if (cancelled) {
                        return;
                    }
                    if (requested) {
                        // more updates arrived meanwhile: wait for another period
                        requested = false;
                        handler.postDelayed(this, PERIOD);
                    } else {
                        // Marks the debouncer spent before the callback runs, so a later request
                        // or cancel on this instance has no effect.
                        cancelled = true;
                        callback.onExpired();
                    }
                }
            };
            handler.postDelayed(task, PERIOD);
        }

        /**
         * Only sets a flag; the actual delay is extended when the pending task next runs, so a
         * single period may stretch to nearly two.
         */
        final void request() {
            this.requested = true;
        }

        final void cancel() {
            cancelled = true;
            handler.removeCallbacks(task);
        }
    }

    protected interface PlatformFullIterator extends Iterator<WordAction> {
        int getSize();
    }

    public interface SyncListener {
        void onDone(ContentManager contentManager);
    }

    /**
     * Guards wordActions, fileVersion, the cache file and the pushed content; it is shared with
     * every ContentWordList created here.
     */
    final Object lock;
    final String fileName;
    private final Handler handler;
    private final TaskQueue rebuildQueue; // manages rebuild threads
    final FileManager fileManager;
    private boolean cacheOnly;
    final TaskQueue workQueue; // manages background operations threads
    boolean loaded;
    /**
     * Set to null on release; runnables queued earlier test for that null to discard late results.
     */
    List<WordAction> wordActions;
    String fileVersion;
    Debouncer refreshDebouncer;
    /**
     * Defaults to 10000 items; read by the rebuild and snapshot runnables each time they iterate.
     */
    int limit;
    protected final Context _context;
    private SyncListener updateListener;
    SyncListener initListener;
    /**
     * Weak references so word lists no longer used elsewhere can be collected; cleared entries are
     * pruned while notifying.
     */
    final List<WeakReference<ContentWordList>> listeners;
    /**
     * Once true, a word list created later is given the current content immediately instead of
     * waiting for the next push.
     */
    private boolean contentPushed;
    private boolean initialized;

    /**
     * Create a new ContentManager
     * 
     * @param fileName
     *            the name used for all related files
     * @param fileManager
     *            the file manager where cache data is to be stored.
     * @param cacheOnly
     *            whether only the cached content is used; platform content and its updates are then ignored
     * @param context
     *            the context; its application context is kept
     */
    public ContentManager(String fileName, FileManager fileManager, boolean cacheOnly, Context context) {
        Preconditions.checkNotNull("fileName", fileName);
        Preconditions.checkNotNull("fileManager", fileManager);
        Preconditions.checkNotNull("context", context);

        this.lock = new Object();
        this.fileName = fileName;
        this.fileManager = fileManager;
        this.cacheOnly = cacheOnly;
        this._context = context.getApplicationContext();
        this.listeners = new ArrayList<WeakReference<ContentWordList>>();
        // Created on the constructing thread, so update and init listeners are called on that
        // thread's looper.
        this.handler = new Handler();
        this.rebuildQueue = new TaskQueue();
        this.workQueue = new TaskQueue();
        this.wordActions = new ArrayList<WordAction>(0);
        // Default cap on items read from the platform content per rebuild or snapshot.
        this.limit = 10000;
    }

    /*
     * This must be called by the concrete implementation
     */
    protected void initialize(final boolean clearCache) {
        // Calling this twice throws; subclasses must call it once, after their own fields are
        // ready, since watching starts here.
        Preconditions.checkState(this, !initialized, "Already initialized");

        initialized = true;
        // Watching starts before the cache is loaded, so an update arriving early is debounced
        // rather than lost.
        this.watchForContentUpdates(_context);
        workQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                loadContent(clearCache);
            }
        });

    }

    /**
     * Sets an initialization listener with the given type.
     *
     * @param type
     *            The type of listener to set up.
     * @param listener
     *            The listener that will be notified.
     */
    public void setInitListener(String type, SyncListener listener) {
        // Only the "GrammarDepot" type is accepted; any other type or a null type leaves the
        // listener unset.
        if ((type != null) && type.equals("GrammarDepot")) {
            // Reads a flag that is set on the handler thread; if called from another thread the
            // listener may be stored after notification and then never called.
            if (loaded) {
                // already loaded, call back now
                if (listener != null)
                    listener.onDone(this);
            } else
                this.initListener = listener;
        }
    }

    /**
     * Set the limit to the number of items read from the platform content for a rebuild or a snapshot.
     * 
     * @param limit the max number of elements in a rebuild or snapshot.
     */
    public final void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Sets an update listener that will be notified when an update operation is finished, that is, when the content
     * cache is refreshed.
     *
     * @param listener
     *            To be notified on update operation.
     */
    public void setUpdateListener(SyncListener listener) {
        this.updateListener = listener;
    }

    /**
     * Releases this manager: stops watching for updates and saves the current content to the cache.
     */
    public void release() {
        Preconditions.checkState(this, initialized, "Not initialized");

        // Cleared before the queued cleanup runs, so public calls made after release throw
        // straight away.
        initialized = false;
        stopWatchingForContentUpdates(_context);
        if (refreshDebouncer != null) {
            refreshDebouncer.cancel();
            refreshDebouncer = null;
        }

        // Running on the work queue orders the final cache write after any content update queued
        // before it.
        workQueue.enqueue(new Runnable() {
            public void run() {
                // wipe off the listeners
                listeners.clear();

                // writes the actual content to the cache
                writeCache(wordActions, fileVersion);
                // A null here tells a snapshot still in flight to drop its result.
                wordActions = null;

                // stop running tasks
                rebuildQueue.stop();
                workQueue.stop();
            }
        });
    }

    /**
     * Create a ContentWordList associated with this ContentManager. The ContentWordList receives the content
     * retrieved by this ContentManager and its later updates.
     * 
     * @param fileManager
     *            the file manager providing file services for the ContentWordList objects
     * @param fileName
     *            the file of the ContentWordList objects, different from the ContentManager's file name
     * @param dropOnForgetCommand
     *            passed on to the ContentWordList
     * @return the new word list
     */
    public WordList createWordList(FileManager fileManager, String fileName, boolean dropOnForgetCommand) {
        Preconditions.checkState(this, initialized, "Not initialized");
        Preconditions.checkNotNull("fileManager", fileManager);
        Preconditions.checkNotNull("fileName", fileName);
        // The word list's file must differ, otherwise both would write to the same cache file.
        Preconditions.checkArgument(fileName, "different from the ContentManager's file name", !fileName.equals(this.fileName));

        final ContentWordList wordList =
                new ContentWordList(fileManager, fileName, dropOnForgetCommand, lock);
        // Registering on the work queue serializes this with notifyListeners, so the list gets
        // content either here or in the next push, never both missing.
        workQueue.enqueue(new Runnable() {
            public void run() {
                listeners.add(new WeakReference<ContentWordList>(wordList));
                if (contentPushed) {
                    wordList.startUpdate(wordActions, fileVersion, false);
                }
            }
        });
        return wordList;
    }

    /**
     * Start a snapshot operation that will request the full content to the platform providers and write it to cache
     * that will be subsequently pushed to the ContentWordList objects.
     */
    public void forceRefresh() {
        Preconditions.checkState(this, initialized, "Not initialized");
        scheduleRebuild();
    }

    /**
     * Provides the platform-based iterator used in first-boot case or rebuild case. The returned iterator covers
     * the full set of actions available in the platform.
     */
    protected abstract PlatformFullIterator getPlatformFullIterator();

    protected abstract void stopWatchingForContentUpdates(Context context);

    protected abstract void watchForContentUpdates(Context context);

    /*
     * Called on the background thread, provide the assigned file version and the actions to serialize to file
     */
    final void writeCache(List list, String fileVersion) {
        synchronized (lock) {
            ObjectOutputStream stream = openWriteStream(fileManager, fileName);
            if (stream != null) {
                // write to stream
                try {
                    stream.writeInt(12346);
                    stream.writeUTF(fileVersion);
                    WordAction.writeListTo(list, stream);
                } catch (IOException e) {
                    Logger.error(this, "Error writing to file " + fileName, e);
                }

                // close stream
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.error(this, "Error saving file " + fileName, e);
                }
            }
        }
    }

    /*
     * Executed on the background thread. Retrieves data from the standard source (cache or externals) and finds a way
     * to provide it to the registered listeners.
     */
    private void loadContent(boolean clearCache) {
        // Steps: read or delete the cache, adopt it if present, then either serve only the cache
        // or start a rebuild from the platform content.
        List<WordAction> cacheContent = null;
        String cacheVersion = null;

        if (clearCache) {
            // delete existing cache file
            fileManager.delete(fileName);
        } else {
            // read existing cache file
            Pair<List<WordAction>, String> cacheData = readCache();
            if (cacheData != null) {
                cacheContent = cacheData.first;
                cacheVersion = cacheData.second;
            }
        }

        if (cacheContent != null) {
            // provide data from the cache
            synchronized (lock) {
                this.wordActions = cacheContent;
                this.fileVersion = cacheVersion;
            }
        }

        // A fresh version is used when there is no cache or the cache was cleared, so stale
        // versions are never reused.
        if (cacheVersion == null)
            cacheVersion = UUID.randomUUID().toString();

        if (cacheOnly) {
            // cache only: no platform content is read
            if (cacheContent == null) {
                synchronized (lock) {
                    this.wordActions = new ArrayList<WordAction>(0);
                    this.fileVersion = cacheVersion;
                }
                // overwrite is true only when cacheOnly found no cache, so listeners replace their
                // content with the empty list.
                notifyListeners(this.wordActions, cacheVersion, true);
            } else {
                notifyListeners(this.wordActions, cacheVersion, false);
            }

            return; // EXIT
        }

        final PlatformFullIterator platformContent = this.getPlatformFullIterator();
        // An iterator with no items is treated exactly like a missing provider: the content
        // becomes empty.
        if ((platformContent != null) && platformContent.hasNext()) {
            // create an IncrementalList from the platform content provider
            final IncrementalList incrementalList = new IncrementalList(platformContent.getSize());

            if (cacheContent == null) {
                synchronized (lock) {
                    this.wordActions = incrementalList;
                    this.fileVersion = cacheVersion;
                }
            }

            // start rebuild from the full data of the platform content provider
            final List expected = wordActions;
            rebuildQueue.enqueue(new RebuildRunnable(this, platformContent, incrementalList, expected));
        } else {
            // no platform content: the content is empty
            synchronized (lock) {
                this.fileVersion = cacheVersion;
                this.wordActions = new ArrayList<WordAction>(0);
            }
            notifyListeners(this.wordActions, cacheVersion, false);
        }
    }

    /*
     * Called by subclasses when the platform content changes. It starts a rebuilding request.
     */
    protected void onContentUpdate() {
        // Ignored when cacheOnly; SimpleContentManager may still call this method.
        if (this.cacheOnly) {
            // cache-only content, updates are discarded
            return;
        }

        // The debouncer is used from the handler's thread; its expiry clears the field before
        // scheduling, so the next update starts a new debouncer.
        if (refreshDebouncer != null) {
            // debounce it
            refreshDebouncer.request();
        } else {
            refreshDebouncer = new Debouncer(new Debouncer.Callback2() {
                @Override
                public void onExpired() {
                    refreshDebouncer = null;
                    scheduleRebuild();
                }
            });
        }
    }

    /*
     * Schedules a snapshot of the full platform content on the rebuild queue. The snapshot is then written to the
     * cache and replaces the current array of actions.
     */
    private void scheduleRebuild() {
        workQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                // The iterator is obtained on the work queue, after any earlier queued work, and
                // is then read on the rebuild queue.
                PlatformFullIterator platformContent = getPlatformFullIterator();
                rebuildQueue.enqueue(new SnapshotRunnable(ContentManager.this, platformContent));
            }
        });
    }

    /**
     * Inform the update listener that a snapshot is done.
     */
    final void notifyUpdateListener() {
        handler.post(new Runnable() { // notify listener on the handler's thread
            public void run() {
                if (updateListener != null) {
                    updateListener.onDone(ContentManager.this);
                }
            }
        });
    }

    /**
     * overwrite is passed on to each word list; it also triggers the init listener on the handler
     * thread after each push.
     */
    final void notifyListeners(final List<WordAction> data, final String version, final boolean overwrite) {
        synchronized (lock) {
            contentPushed = true;
            // The index is decremented after each removal so the entry that shifts into the freed
            // slot is not skipped.
            for (int i = 0; i < listeners.size(); ++i) {
                ContentWordList wordList = listeners.get(i).get();
                if (wordList != null) {
                    wordList.startUpdate(data, version, overwrite);
                } else {
                    listeners.remove(i--);
                }
            }
        }

        handler.post(new InitListenerNotifier(this));
    }

    /**
     * Not synchronized itself; SnapshotRunnable calls it while holding the lock.
     */
    final void updateListeners(final List<WordAction> data) {
        for (int i = 0; i < listeners.size(); ++i) {
            ContentWordList wordList = listeners.get(i).get();
            if (wordList != null) {
                wordList.setWords(data);
            } else {
                listeners.remove(i--);
            }
        }
    }


    /*
     * Read cache file contents. Contents are Pair<actionsList, version>. It returns null on cache read error.
     */
    private Pair<List<WordAction>, String> readCache() {
        String fileVersion = null;
        List<WordAction> cacheContent = null;
        synchronized (lock) {
            ObjectInputStream stream = openReadStream(fileManager, fileName);
            if (stream != null) {
                try {
                    // cache is invalidated by model changes
                    int modelVersion = stream.readInt();
                    // On a marker mismatch nothing more is read, and the method returns null
                    // exactly as on a read error.
                    if (modelVersion == 12346) {
                        fileVersion = stream.readUTF();
                        cacheContent = WordAction.readListFrom(stream);
                    }
                } catch (IOException e) {
                    Logger.error(this, "Error reading from file " + fileName, e);
                } finally {
                    // close stream
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.error(this, "Error closing file " + fileName, e);
                    }
                }
            }

            // A missing file, a read error or a marker mismatch all give null, which loadContent
            // treats as having no cache.
            if (cacheContent != null)
                return new Pair<List<WordAction>, String>(cacheContent, fileVersion);
            else
                return null; // read error / model invalidated
        }
    }

    /**
     * Create an input stream of objects for the given file.
     *
     * @return the stream of objects, or null if unable to create the stream.
     */
    static ObjectInputStream openReadStream(FileManager fileManager, String fileName) {
        InputStream innerStream = fileManager.openFileForReading(fileName);
        if (innerStream == null) {
            Logger.warn(ContentManager.class, "Fail to open read-stream for file " + fileName);
            return null;
        }

        // the file holds gzip-compressed serialized objects
        GZIPInputStream outerStream = null;
        // Both wrapper constructors read or write a header, so a corrupt or empty file fails here
        // and every stream is closed.
        try {
            outerStream = new GZIPInputStream(innerStream);
            return new ObjectInputStream(outerStream);
        } catch (Exception e) {
            Logger.error(ContentManager.class, "Error creating read-stream for file " + fileName, e);
            if (outerStream != null) {
                try {
                    outerStream.close();
                } catch (IOException e2) { }
            }
            try {
                innerStream.close();
            } catch (IOException e2) { }
            return null;
        }
    }

    /**
     * Create an output stream of objects for the given file.
     *
     * @return the stream of objects, or null if unable to create the stream.
     */
    static ObjectOutputStream openWriteStream(FileManager fileManager, String fileName) {
        OutputStream innerStream = fileManager.openFileForWriting(fileName);
        if (innerStream == null) {
            Logger.warn(ContentManager.class, "Fail to open write-stream for file " + fileName);
            return null;
        }

        GZIPOutputStream outerStream = null;
        try {
            outerStream = new GZIPOutputStream(innerStream);
            return new ObjectOutputStream(outerStream);
        } catch (Exception e) {
            Logger.error(ContentManager.class, "Error creating write-stream for file " + fileName, e);
            if (outerStream != null) {
                try {
                    outerStream.close();
                } catch (IOException e2) { }
            }
            try {
                innerStream.close();
            } catch (IOException e2) { }
            return null;
        }
    }
}
