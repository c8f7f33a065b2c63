package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.IncrementalList;

import java.util.ArrayList;
import java.util.List;

/*
 * Reads the platform content in the background, feeding the incremental list as it goes. Once done, the read
 * content replaces the manager's content, is written to the cache and pushed to the word lists, unless the
 * manager's content has been replaced in the meantime.
 */
final class RebuildRunnable implements Runnable {
    final ContentManager manager;
    private final ContentManager.PlatformFullIterator iterator;
    final IncrementalList incremental;
    final List expected;

    RebuildRunnable(ContentManager manager, ContentManager.PlatformFullIterator platformContent,
                    IncrementalList incremental, List expected) {
        this.manager = manager;
        this.iterator = platformContent;
        this.incremental = incremental;
        this.expected = expected;
    }

    @Override
    public final void run() {
        // read the provider iterator up to the manager's limit
        final List<WordAction> items = new ArrayList<WordAction>();
        WordAction action;
        boolean limitReached;
        int i = 0;

        // The first next() call is unchecked; it relies on loadContent having already seen
        // hasNext() return true.
        do {
            action = iterator.next();
            // With limit L, i runs from 0 to L, so up to L+1 items are read, one more than
            // SnapshotRunnable reads.
            limitReached = iterator.hasNext() && (i < manager.limit);
            // The second argument is true on the last item, marking the incremental list as
            // complete.
            incremental.append(action, !limitReached);
            items.add(action);
            ++i;
        } while (limitReached);

        // asynchronously write the file back to the cache, and provides data from the cache
        manager.workQueue.enqueue(new Runnable() {
            @Override
            public void run() {

                // ensure that the current contents of the actions match the ones snapshot on this rebuild
                if (manager.wordActions != expected) {
                    Logger.warn(RebuildRunnable.this.manager, "Rebuild finished, but appears to have been aborted");
                    return; // EXIT
                }

                String version;
                synchronized (manager.lock) {
                    version = manager.fileVersion;
                    manager.wordActions = items;
                }

                manager.writeCache(items, version);

                manager.notifyListeners(manager.wordActions, version, false);
            }
        });
    }
}
