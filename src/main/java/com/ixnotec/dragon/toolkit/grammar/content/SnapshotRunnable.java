package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.ArrayList;
import java.util.List;

/*
 * Reads a snapshot of the platform content in the background. Once done, the snapshot replaces the manager's
 * content, is pushed to the word lists and written to the cache, unless the manager has been released meanwhile.
 */
final class SnapshotRunnable implements Runnable {
    private final ContentManager manager;
    private final ContentManager.PlatformFullIterator iterator;

    SnapshotRunnable(ContentManager manager, ContentManager.PlatformFullIterator platformContent) {
        this.manager = manager;
        this.iterator = platformContent;
    }

    @Override
    public final void run() {
        // read the provider iterator up to the manager's limit
        int estimatedSize = iterator.getSize();
        if (estimatedSize < 0)
            estimatedSize = 0; // negative sizes are treated as zero

        final List<WordAction> items = new ArrayList<WordAction>(estimatedSize);
        WordAction action;
        // At most limit items are read; a getSize() value that is wrong affects only the initial
        // capacity.
        for (int i = 0; iterator.hasNext() && (i < manager.limit); ++i) {
            action = iterator.next();
            items.add(action);
        }

        // asynchronously write the file back to the cache, and provides data from the cache
        manager.workQueue.enqueue(new Runnable() {

            @Override
            public void run() {
                final String version;
                synchronized (manager.lock) {

                    // the content of the array list could have been released in the mean time. so just discard it
                    if (manager.wordActions == null)
                        return; // EXIT

                    manager.wordActions = items;
                    version = manager.fileVersion;
                    // Called while the lock is held, so the word lists' update cannot interleave
                    // with another content push.
                    manager.updateListeners(manager.wordActions);
                }

                // The cache is written after the lock is released; writeCache takes the lock
                // itself.
                manager.writeCache(items, version);

                manager.notifyUpdateListener();
            }
        });
    }
}
