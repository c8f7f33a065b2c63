package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonArray;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A slot filled from loose words plus attached word lists. Equality and hash cover id, domain,
 * rebuild mode and both lists, so they change whenever words or lists are added.
 */
public class DynamicSlot implements JSONCompliant {
    private final String domain;
    private final String id;
    private final int rebuildMode;
    private final List<WordList> wordLists;
    private final List<Word> words;

    public static final class Domains {
        public static final String DYNAMICSLOT_ALBUM = "album";
        public static final String DYNAMICSLOT_ARTIST = "artist";
        public static final String DYNAMICSLOT_NAME = "name";
        public static final String DYNAMICSLOT_NORMAL = "normal";
        public static final String DYNAMICSLOT_TITLE = "title";
    }

    public static final class RebuildModes {
        public static final int DYNAMICSLOT_REBUILD_FULL = 0;
        public static final int DYNAMICSLOT_REBUILD_SKIP_EXISTING = 2;
        public static final int DYNAMICSLOT_REBUILD_UPDATE = 1;
    }

    /**
     * Walks the slot once. After iterating, call finished() to accept or discard changes in the
     * word lists that were consumed.
     */
    public static class WordIterator {
        private final LinkedList<WordList.WordIterator> finishedIterators;
        private final LinkedList<Word> pendingWords;
        private final LinkedList<WordList.WordIterator> iterators;
        private WordAction nextAction;

        private WordIterator(List<Word> list, List<WordList> list2, boolean z) {
            this.pendingWords = new LinkedList<>();
            this.iterators = new LinkedList<>();
            this.finishedIterators = new LinkedList<>();
            if (list != null) {
                for (Word word : list) {
                    this.pendingWords.add(word);
                }
            }
            if (list2 != null) {
                for (WordList wordList : list2) {
                    // full takes every word of a list; otherwise only its modified words.
                    this.iterators.add(z ? wordList.getFullIterator() : wordList.getModifiedIterator());
                }
            }
            // The first action is fetched up front, so hasNext() is only a null check.
            this.nextAction = advance();
        }

        /**
         * Returns null once exhausted, and stays there.
         */
        public WordAction getNext() {
            WordAction wordAction = this.nextAction;
            if (wordAction != null) {
                this.nextAction = advance();
            }
            return wordAction;
        }

        public boolean hasNext() {
            return this.nextAction != null;
        }

        /**
         * Only lists whose iterators ran to the end are settled; stopping early leaves the
         * remaining lists neither accepted nor discarded.
         */
        public void finished(boolean shouldSave) {
            for (WordList.WordIterator iterator : this.finishedIterators) {
                if (shouldSave) {
                    iterator.acceptChanges();
                } else {
                    iterator.discardChanges();
                }
            }
        }

        // Loose words come first, then each attached word list's iterator in turn.
        private WordAction advance() {
            Word word;
            if (this.pendingWords.isEmpty()) {
                while (!this.iterators.isEmpty()) {
                    WordAction next = this.iterators.getFirst().hasNext() ? this.iterators.getFirst().next() : null;
                    if (next != null) {
                        return next;
                    }
                    // Exhausted list iterators are kept so finished() can settle them.
                    this.finishedIterators.add(this.iterators.remove());
                }
                return null;
            } else if ((word = this.pendingWords.remove()) != null) {
                return new WordAction(word, true);
            } else {
                return null;
            }
        }
    }

    /**
     * Uses the "normal" domain.
     */
    public DynamicSlot(String id) {
        this(id, Domains.DYNAMICSLOT_NORMAL);
    }

    /**
     * Uses SKIP_EXISTING (2) as the rebuild mode.
     */
    public DynamicSlot(String id, String domain) {
        this(id, domain, RebuildModes.DYNAMICSLOT_REBUILD_SKIP_EXISTING);
    }

    public DynamicSlot(String id, String domain, int rebuildMode) {
        // Both id and domain are checked before any field is set.
        Preconditions.checkStringArgs("id", new String[]{id});
        Preconditions.checkStringArgs("domain", new String[]{domain});
        this.id = id;
        this.words = new ArrayList<>();
        this.wordLists = new ArrayList<>();
        this.domain = domain;
        this.rebuildMode = rebuildMode;
    }

    /**
     * The new slot gets its own lists but shares the Word and WordList objects, so changes inside
     * a word list show in both.
     */
    public DynamicSlot copy() {
        DynamicSlot ds = new DynamicSlot(this.id, this.domain, this.rebuildMode);
        ds.words.addAll(this.words);
        ds.wordLists.addAll(this.wordLists);
        return ds;
    }

    public String getId() {
        return this.id;
    }

    public String getDomain() {
        return this.domain;
    }

    /**
     * Must stay consistent with equals. Since both lists are mutable, a slot used as a hash key
     * must not be changed afterwards.
     */
    @Override
    public final int hashCode() {
        return (((this.wordLists == null ? 0 : this.wordLists.hashCode()) + (((((((this.domain == null ? 0 : this.domain.hashCode()) + 31) * 31) + (this.id == null ? 0 : this.id.hashCode())) * 31) + this.rebuildMode) * 31)) * 31) + (this.words != null ? this.words.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DynamicSlot other = (DynamicSlot) obj;
        if (this.domain == null) {
            if (other.domain != null) {
                return false;
            }
        } else if (!this.domain.equals(other.domain)) {
            return false;
        }
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        if (this.rebuildMode != other.rebuildMode) {
            return false;
        }
        if (this.wordLists == null) {
            if (other.wordLists != null) {
                return false;
            }
        } else if (!this.wordLists.equals(other.wordLists)) {
            return false;
        }
        if (this.words == null) {
            if (other.words != null) {
                return false;
            }
        } else if (!this.words.equals(other.words)) {
            return false;
        }
        return true;
    }

    public int getRebuildType() {
        return getRebuildType(false);
    }

    /**
     * A nonzero mode is forced to FULL (0) when any attached list needs a full update. For
     * example, mode 2 with one such list returns 0. Mode 0 returns 0 without asking the lists.
     */
    public int getRebuildType(boolean partial) {
        if (this.rebuildMode != 0) {
            for (WordList wordList : this.wordLists) {
                if (wordList.fullUpdateRequired(partial)) {
                    return 0;
                }
            }
        }
        return this.rebuildMode;
    }

    public WordIterator getWords(boolean full) {
        return new WordIterator(this.words, this.wordLists, full);
    }

    public boolean hasWordList() {
        return !this.wordLists.isEmpty();
    }

    /**
     * An equal list is attached only once, while loose words may repeat.
     */
    public void attachWordList(WordList list) {
        if (!this.wordLists.contains(list)) {
            this.wordLists.add(list);
        }
    }

    public void addWord(Word word) {
        Preconditions.checkArgNotNull("word", word);
        this.words.add(word);
    }

    public void addWords(Iterable<Word> words) {
        Preconditions.checkArgNotNull("words", words);
        for (Word word : words) {
            this.words.add(word);
        }
    }

    /**
     * Each entry removes only the first equal word, so a word added twice must be removed twice.
     * Absent words are ignored.
     */
    public void removeWords(Iterable<Word> words) {
        Preconditions.checkArgNotNull("words", words);
        for (Word word : words) {
            this.words.remove(word);
        }
    }

    /**
     * Only loose words are cleared; attached word lists stay.
     */
    public void clear() {
        this.words.clear();
    }

    @Override // com.ixnotec.dragon.toolkit.util.JSONCompliant
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("id", this.id);
        json.putValue("domain", this.domain);
        json.putValue("rebuildmode", Integer.valueOf(this.rebuildMode));
        JSONArray wordsJson = new CompliantJsonArray();
        for (Word word : this.words) {
            wordsJson.put(word.toJSON());
        }
        json.putValue("words", wordsJson);
        return json;
    }

    /**
     * Reads the keys toJSON writes. A missing key or a wrong type throws JSONException, and id and
     * domain still go through the constructor checks.
     */
    public static DynamicSlot createFromJSON(JSONObject json) throws JSONException {
        DynamicSlot slot = new DynamicSlot(json.getString("id"), json.getString("domain"), json.getInt("rebuildmode"));
        JSONArray wordsJson = json.getJSONArray("words");
        int wordCount = wordsJson.length();
        for (int i = 0; i < wordCount; i++) {
            slot.addWord(Word.createFromJSON(wordsJson.getJSONObject(i)));
        }
        return slot;
    }
}
