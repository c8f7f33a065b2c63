package com.ixnotec.dragon.toolkit.grammar.content;

import persistent.collections.PersistentList;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Word list whose accepted state (base set, checksum, cache key) is saved to fileName and reloaded
 * by startUpdate, which then diffs the new words against it. List state is guarded by the shared
 * lock. Initialization is tracked separately under initLock.
 */
final class ContentWordList extends WordList
{
    /**
     * Contents of the cache file. It is reused only when key equals the key passed to startUpdate.
     */
    static final class PersistedSnapshot
    {
        final PersistentList<WordAction> words;
        final int checksum;
        final String key;

        PersistedSnapshot(PersistentList<WordAction> words, int checksum, String key)
        {
            this.words = words;
            this.checksum = checksum;
            this.key = key;
        }
    }

    /**
     * Written first in every snapshot. A file holding any other value loads as no snapshot, so
     * startUpdate deletes it and starts from an empty base.
     */
    private static int FORMAT_VERSION;

    /**
     * True from an accepted iterator until the posted task commits it. While it is set,
     * needsFullUpdate returns false and modified iterators replay pendingBaseSet and
     * pendingChanges.
     */
    private boolean acceptPending;
    private PersistentList<WordAction> pendingBaseSet;
    private List<WordAction> pendingChanges;

    private final FileManager fileManager;
    private final String fileName;
    private final boolean cacheDisabled;
    private final TaskQueue executor;
    private final Object lock;
    private int checksum;
    private String cacheKey;
    private PersistentList<WordAction> baseSet;
    private List<WordAction> words;
    private List<WordAction> changes;
    private boolean initialized;
    private boolean initializing;
    private final Object initLock = new Object();
    private ModificationIterator currentIterator;

    static
    {
        ContentWordList.FORMAT_VERSION = 1;
    }

    ContentWordList(final FileManager fileManager, final String fileName, final boolean cacheDisabled, final Object lock) {
        this.fileManager = fileManager;
        this.fileName = fileName;
        this.cacheDisabled = cacheDisabled;
        this.executor = new TaskQueue();
        this.lock = lock;
        // Until the first startUpdate finishes, callers of awaitInitialized block instead of
        // logging an error.
        synchronized (this.initLock) {
            this.initializing = true;
        }
    }

    /**
     * Must run before any other access, since it sets baseSet, words and changes. A snapshot is
     * reused only if its key equals newKey. forceFull or a disabled cache skips loading, and
     * without a usable snapshot the checksum is 0.
     */
    final void startUpdate(final List<WordAction> newWords, final String newKey, final boolean forceFull) {
        PersistentList<WordAction> loadedBaseSet = null;
        int loadedChecksum = 0;
        this.cacheKey = newKey;
        if (!forceFull && !this.cacheDisabled) {
            final ContentWordList.PersistedSnapshot snapshot = this.loadSnapshot();
            if (snapshot != null && newKey.equals(snapshot.key)) {
                loadedBaseSet = snapshot.words;
                loadedChecksum = snapshot.checksum;
            }
        }
        List<WordAction> diff;
        // With no usable snapshot the old file is removed and every new word becomes a change.
        if (loadedBaseSet == null) {
            loadedBaseSet = PersistentList.empty();
            this.fileManager.delete(this.fileName);
            diff = newWords;
        }
        else {
            diff = computeChanges(newWords, loadedBaseSet);
        }
        // The four fields are replaced together, so readers never see words diffed against a
        // different base.
        synchronized (this.lock) {
            this.checksum = loadedChecksum;
            this.baseSet = loadedBaseSet;
            this.words = newWords;
            this.changes = diff;
        }
        // Only the first call flips the flags and wakes waiters. Later calls just replace the
        // data.
        synchronized (this.initLock) {
            if (!this.initialized) {
                this.initializing = false;
                this.initialized = true;
                this.initLock.notifyAll();
            }
        }
    }

    /**
     * Requires baseSet from startUpdate. The diff is taken against the last accepted base, not the
     * previous word list.
     */
    final void setWords(final List<WordAction> newWords) {
        synchronized (this.lock) {
            this.words = newWords;
            this.changes = computeChanges(newWords, this.baseSet);
        }
    }

    @Override
    public final boolean fullUpdateRequired() {
        return this.needsFullUpdate(false);
    }

    @Override
    public final boolean fullUpdateRequired(final boolean limitModifications) {
        return this.needsFullUpdate(limitModifications);
    }

    /**
     * Example: words [a,b,c] against a base of five other words give 3 additions plus 5 removals.
     * 8 > 3, so a full update is required unless limitModifications is set.
     */
    private boolean needsFullUpdate(final boolean limitModifications) {
        this.awaitInitialized();
        synchronized (this.lock) {
            if (this.acceptPending) {
                return false;
            }
            // Nothing accepted yet means there is no base to diff against.
            if (this.baseSet.isEmpty() && !this.words.isEmpty()) {
                return true;
            }
            if (this.changes.size() > this.words.size() && !limitModifications) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final int getAcceptedChecksum() {
        this.awaitInitialized();
        synchronized (this.lock) {
            return this.checksum;
        }
    }

    @Override
    public final WordList.WordIterator getFullIterator() {
        return this.createIterator(true);
    }

    @Override
    public final WordList.WordIterator getModifiedIterator() {
        return this.createIterator(false);
    }

    /**
     * Each call replaces currentIterator, so only the newest iterator can accept or discard. A
     * full request with no words falls through to the modified case.
     */
    private WordList.WordIterator createIterator(final boolean forceFull) {
        this.awaitInitialized();
        synchronized (this.lock) {
            if (forceFull && !this.words.isEmpty()) {
                final PersistentList<WordAction> emptyTree = PersistentList.empty();
                this.currentIterator = new ModificationIterator(emptyTree, this.words);
            }
            else if (this.acceptPending) {
                this.currentIterator = new ModificationIterator(this.pendingBaseSet, this.pendingChanges);
            }
            else {
                this.currentIterator = new ModificationIterator(this.baseSet, this.changes);
            }
            return this.currentIterator;
        }
    }

    /**
     * Waits only while initializing. If neither flag is set it logs and returns at once.
     * Interrupts are ignored and the wait resumes.
     */
    private void awaitInitialized() {
        synchronized (this.initLock) {
            while (!this.initialized) {
                if (!this.initializing) {
                    Logger.error(this, "Not initialized or initializing!");
                    return;
                }
                try {
                    this.initLock.wait();
                }
                catch (InterruptedException ex) {}
            }
        }
    }

    // Words not present in base, followed by removal actions for base entries missing from words.
    static List<WordAction> computeChanges(final List<WordAction> words, final List<WordAction> base) {
        // Returns the same words list, not a copy.
        if (base.isEmpty()) {
            return words;
        }
        final List<WordAction> changes = new ArrayList<WordAction>();
        final List<WordAction> baseCopy = new ArrayList<WordAction>(base);
        // Each match consumes one base entry, so duplicates count: words [a,a] against base [a]
        // yield [a].
        for (final WordAction w : words) {
            if (baseCopy.contains(w)) {
                baseCopy.remove(w);
            }
            else {
                changes.add(w);
            }
        }
        for (final WordAction w : baseCopy) {
            changes.add(new WordAction(w.getWord(), false));
        }
        return changes;
    }

    /**
     * Layout: version int, key as modified UTF-8, checksum int, word list. Returns false on any
     * IOException, including a key longer than writeUTF allows (65535 encoded bytes).
     */
    private boolean saveSnapshot(final ContentWordList.PersistedSnapshot snap) {
        boolean success = false;
        synchronized (this.lock) {
            final ObjectOutputStream output = ContentManager.openWriteStream(this.fileManager, this.fileName);
            if (output != null) {
                try {
                    output.writeInt(ContentWordList.FORMAT_VERSION);
                    output.writeUTF(snap.key);
                    output.writeInt(snap.checksum);
                    WordAction.writeListTo(snap.words, output);
                    snap.words.size();
                    success = true;
                }
                catch (IOException e) {
                    Logger.error(this, "Error reading to file " + this.fileName, e);
                }
                try {
                    output.close();
                }
                catch (IOException e) {}
            }
        }
        return success;
    }

    /**
     * Returns null when the file cannot be opened, the version differs, or reading fails.
     */
    private ContentWordList.PersistedSnapshot loadSnapshot() {
        synchronized (this.lock) {
            String key = null;
            PersistentList<WordAction> t = null;
            int checksum = 0;
            final ObjectInputStream input = ContentManager.openReadStream(this.fileManager, this.fileName);
            if (input != null) {
                try {
                    if (input.readInt() == ContentWordList.FORMAT_VERSION) {
                        key = input.readUTF();
                        checksum = input.readInt();
                        t = WordAction.readPersistentListFrom(input);
                        t.size();
                    }
                }
                catch (IOException e) {
                    Logger.error(this, "Error reading from file " + this.fileName, e);
                    t = null;
                }
                try {
                    input.close();
                }
                catch (IOException e) {}
            }
            if (t != null) {
                return new ContentWordList.PersistedSnapshot(t, checksum, key);
            }
            return null;
        }
    }

    /**
     * Replays a change list on top of a starting set, tracking the resulting set and a running
     * checksum. acceptChanges hands that result back to the list.
     */
    private final class ModificationIterator implements WordList.WordIterator
    {
        private final List<WordAction> baseWords;
        private final PersistentList<WordAction> baseTree;
        private PersistentList<WordAction> currentTree;
        private int checksum;
        private int changeCount;
        private final int count;
        private final Iterator<WordAction> iterator;
        private boolean accepted;

        ModificationIterator(final PersistentList<WordAction> baseTree, final List<WordAction> remaining) {
            this.baseWords = remaining;
            this.baseTree = baseTree;
            this.currentTree = baseTree;
            this.changeCount = 0;
            this.iterator = remaining.iterator();
            this.count = remaining.size();
        }

        @Override
        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        /**
         * The checksum starts at 0 and moves by each word's String hashCode, wrapping on int
         * overflow. Example: adding "ab" (3105) and then removing it returns to 0. Removing a word
         * that is not in the current set changes neither the set nor the checksum.
         */
        @Override
        public final WordAction next() {
            final WordAction word = this.iterator.next();
            ++this.changeCount;
            if (word.isAdded()) {
                this.checksum += word.getWord().hashCode();
                this.currentTree = this.currentTree.plus(word);
            }
            else {
                // Entries in the set are added actions, so the lookup uses the added form of the
                // word.
                final WordAction wa = new WordAction(word.getWord(), true);
                if (this.currentTree.contains(wa)) {
                    this.currentTree = this.currentTree.minus(wa);
                    this.checksum -= word.getWord().hashCode();
                }
            }
            return word;
        }

        @Override
        public final void remove() {
        }

        @Override
        public final int getCount() {
            return this.count;
        }

        @Override
        public final int getChecksum() {
            return this.checksum;
        }

        @Override
        public final void acceptChanges() {
            // With nothing iterated, accepting commits nothing, the same as discard.
            this.finishChanges(this.changeCount > 0);
        }

        @Override
        public final void discardChanges() {
            this.finishChanges(false);
        }

        /**
         * Callable once per iterator; a second call fails the state check. A stale iterator is
         * marked finished but changes no list state.
         */
        private void finishChanges(final boolean commit) {
            Preconditions.checkState(this, !this.accepted);
            this.accepted = true;
            final PersistentList<WordAction> newSet = commit ? this.currentTree : null;
            final int newChecksum = this.getChecksum();
            synchronized (ContentWordList.this.lock) {
                if (this != ContentWordList.this.currentIterator) {
                    Logger.error(ContentWordList.this, "Can't accept changes on old iterator");
                    return;
                }
                ContentWordList.this.currentIterator = null;
                if (newSet != null) {
                    ContentWordList.this.acceptPending = true;
                    ContentWordList.this.pendingBaseSet = newSet;
                    ContentWordList.this.pendingChanges = computeChanges(ContentWordList.this.words, newSet);
                    // Set at once, so getAcceptedChecksum reports the accepted value before the
                    // posted task runs.
                    ContentWordList.this.checksum = newChecksum;
                    // Commits the accepted state and persists it off the caller's thread.
                    ContentWordList.this.executor.post(new Runnable() {
                        @Override
                        public final void run() {
                            final PersistedSnapshot snap;
                            synchronized (ContentWordList.this.lock) {
                                if (!ContentWordList.this.acceptPending) {
                                    Logger.error(ContentWordList.this, "Accepting unexpectedly interrupted");
                                    return;
                                }
                                ContentWordList.this.checksum = newChecksum;
                                ContentWordList.this.baseSet = newSet;
                                ContentWordList.this.changes = computeChanges(ContentWordList.this.words, newSet);
                                ContentWordList.this.pendingBaseSet = null;
                                ContentWordList.this.pendingChanges = null;
                                ContentWordList.this.acceptPending = false;
                                snap = new PersistedSnapshot(newSet, newChecksum, ContentWordList.this.cacheKey);
                            }
                            // Written after leaving the synchronized block; saveSnapshot takes the
                            // lock again itself.
                            ContentWordList.this.saveSnapshot(snap);
                        }
                    });
                }
            }
        }
    }
}
