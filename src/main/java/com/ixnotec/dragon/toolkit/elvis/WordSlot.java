package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.EqualityUtil;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A word class of an Elvis grammar: fixed words, and for a dynamic slot the words of the word list
 * attached to it. A slot of rebuild type {@link #REBUILD_NOW} is built as soon as it is added; one
 * of {@link #REBUILD_LATER} waits for its words.
 */
public class WordSlot implements JSONCompliant {
    public static final int REBUILD_NOW = 0;
    public static final int REBUILD_LATER = 1;

    private final String id;
    private final int type;
    private final int rebuildType;
    private final boolean dynamic;
    private final List<Word> words;
    private WordList wordList;

    WordSlot(String id, int type, int rebuildType, boolean dynamic, List<Word> words) {
        this.id = id;
        this.type = type;
        this.rebuildType = rebuildType;
        this.dynamic = dynamic;
        this.words = words;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getRebuildType() {
        return rebuildType;
    }

    /** @return true when the slot's words come from a word list */
    boolean isDynamic() {
        return dynamic;
    }

    List<Word> getWords() {
        return words;
    }

    WordList getWordList() {
        return wordList;
    }

    void setWordList(WordList wordList) {
        this.wordList = wordList;
    }

    /** @return the fixed word with that user id, or null */
    Word findWord(int userId) {
        for (Word word : words) {
            if (word.getUserId() == userId) {
                return word;
            }
        }
        return null;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("id", id);
        json.putValue("type", type);
        json.putValue("rebuild", rebuildType);
        json.putValue("wordlist", dynamic);
        JSONArray array = new JSONArray();
        for (Word word : words) {
            array.put(word.toJSON());
        }
        json.putValue("words", array);
        return json;
    }

    static WordSlot createFromJSON(JSONObject json) throws JSONException {
        List<Word> words = new ArrayList<Word>();
        JSONArray array = json.optJSONArray("words");
        for (int i = 0; array != null && i < array.length(); i++) {
            words.add(Word.createFromJSON(array.getJSONObject(i)));
        }
        return new WordSlot(json.getString("id"), json.optInt("type", 0), json.optInt("rebuild", REBUILD_NOW),
                json.optBoolean("wordlist", false), words);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof WordSlot)) {
            return false;
        }
        WordSlot other = (WordSlot) obj;
        return id.equals(other.id) && type == other.type && rebuildType == other.rebuildType
                && dynamic == other.dynamic && words.equals(other.words)
                && EqualityUtil.areEqual(wordList, other.wordList);
    }

    @Override
    public final int hashCode() {
        return id.hashCode() * 31 + words.hashCode();
    }
}
