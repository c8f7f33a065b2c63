package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SimpleContentManager extends ContentManager {
    private static final class SnapshotIterator implements PlatformFullIterator {

        private final Iterator<WordAction> iterator;
        private final int size;

        SnapshotIterator(List<WordAction> iterator) {
            // A copy is iterated, so later addContent or removeContent calls cannot disturb a
            // snapshot being read; remove acts only on the copy.
            this.iterator = new ArrayList<WordAction>(iterator).iterator();
            this.size = iterator.size();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public WordAction next() {
            return iterator.next();
        }

        @Override
        public void remove() {
            iterator.remove();
        }

        @Override
        public int getSize() {
            return size;
        }
    }

    private final ArrayList<WordAction> words;
    private boolean watching;
    private boolean pendingUpdate;

    public SimpleContentManager(String fileName, FileManager fileManager, boolean clearCache, boolean cacheOnly,
            Context appContext, Word... words) {
        super(fileName, fileManager, cacheOnly, appContext);

        this.words = new ArrayList<WordAction>(words.length);
        for (Word word : words) {
            this.words.add(new WordAction(word, true));
        }

        // Called last, since initialize starts watching and queues the load, both of which use the
        // words list.
        this.initialize(clearCache);
    }

    public void addContent(Collection<? extends Word> entries) {
        words.ensureCapacity(words.size() + entries.size());
        for (Word entry : entries) {
            words.add(new WordAction(entry, true));
        }

        this.requestUpdate();
    }

    public void addContent(Word... entries) {
        words.ensureCapacity(words.size() + entries.length);
        for (Word entry : entries) {
            words.add(new WordAction(entry, true));
        }

        this.requestUpdate();
    }

    public void removeContent(Collection<? extends Word> entries) {
        for (Word entry : entries) {
            WordAction action = new WordAction(entry, true);
            // Removal relies on WordAction equality and removes only the first match for each
            // entry.
            words.remove(action);
        }

        this.requestUpdate();
    }

    public void removeContent(Word... entries) {
        for (Word entry : entries) {
            WordAction action = new WordAction(entry, true);
            words.remove(action);
        }

        this.requestUpdate();
    }

    public void clearContent() {
        words.clear();
        this.requestUpdate();
    }

    @Override
    protected void watchForContentUpdates(Context context) {
        watching = true;
        // Changes made before watching started are reported now, as a single update.
        if (pendingUpdate) {
            requestUpdate();
        }
    }

    @Override
    protected void stopWatchingForContentUpdates(Context context) {
        watching = false;
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new SnapshotIterator(this.words);
    }

    // reports the change now while watching, otherwise once watching starts
    private void requestUpdate() {
        // Every update is reported through onContentUpdate, so a burst of edits is debounced into
        // one rebuild.
        if (this.watching) {
            pendingUpdate = false;
            onContentUpdate();
        } else {
            pendingUpdate = true;
        }
    }
}
