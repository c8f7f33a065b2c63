package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An Elvis grammar: its word slots and its constraints. A dynamic word slot needs a word list
 * attached before the grammar is loaded. JSON: {"slots": [...], "constraints": [...]}.
 */
public class Grammar implements JSONCompliant {
    private final List<WordSlot> wordSlots;
    private final List<Constraint> constraints;

    /** An empty grammar. */
    public Grammar() {
        this(new ArrayList<WordSlot>(), new ArrayList<Constraint>());
    }

    private Grammar(List<WordSlot> wordSlots, List<Constraint> constraints) {
        this.wordSlots = wordSlots;
        this.constraints = constraints;
    }

    List<WordSlot> getWordSlots() {
        return wordSlots;
    }

    List<Constraint> getConstraints() {
        return constraints;
    }

    WordSlot findWordSlot(String id) {
        for (WordSlot slot : wordSlots) {
            if (slot.getId().equals(id)) {
                return slot;
            }
        }
        return null;
    }

    Constraint findConstraint(String name) {
        for (Constraint constraint : constraints) {
            if (constraint.getName().equals(name)) {
                return constraint;
            }
        }
        return null;
    }

    /** @return the ids of the dynamic word slots, each needing a word list */
    public Set<String> getRequiredWordListIds() {
        Set<String> ids = new LinkedHashSet<String>();
        for (WordSlot slot : wordSlots) {
            if (slot.isDynamic()) {
                ids.add(slot.getId());
            }
        }
        return ids;
    }

    /** @return false when the grammar has no dynamic word slot of that id */
    public boolean attachWordList(WordList wordList, String id) {
        WordSlot slot = findWordSlot(id);
        if (slot == null || !slot.isDynamic()) {
            return false;
        }
        slot.setWordList(wordList);
        return true;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        JSONArray slots = new JSONArray();
        for (WordSlot slot : wordSlots) {
            slots.put(slot.toJSON());
        }
        JSONArray rules = new JSONArray();
        for (Constraint constraint : constraints) {
            rules.put(constraint.toJSON());
        }
        json.putValue("slots", slots);
        json.putValue("constraints", rules);
        return json;
    }

    public static Grammar createFromJSON(JSONObject json) throws JSONException {
        Grammar grammar = new Grammar();
        JSONArray slots = json.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            grammar.wordSlots.add(WordSlot.createFromJSON(slots.getJSONObject(i)));
        }
        JSONArray rules = json.optJSONArray("constraints");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            grammar.constraints.add(Constraint.createFromJSON(rules.getJSONObject(i)));
        }
        return grammar;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Grammar)) {
            return false;
        }
        Grammar other = (Grammar) obj;
        return wordSlots.equals(other.wordSlots) && constraints.equals(other.constraints);
    }

    @Override
    public final int hashCode() {
        return wordSlots.hashCode() * 31 + constraints.hashCode();
    }
}
