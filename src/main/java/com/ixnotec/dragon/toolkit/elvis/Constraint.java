package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A constraint of an Elvis grammar: what may be said, as transitions between word slots (from the
 * constraint's start, null, to its end, null), with bounds on the number of words.
 */
public class Constraint implements JSONCompliant {
    private final String name;
    final int minWords;
    final int maxWords;
    final boolean optional;
    final boolean carryOver;
    final List<Transition> transitions;

    /** A step from one word slot to another, with its weight. */
    static final class Transition {
        final String from;
        final String to;
        final int weight;

        Transition(String from, String to, int weight) {
            this.from = from;
            this.to = to;
            this.weight = weight;
        }
    }

    Constraint(String name, int minWords, int maxWords, boolean optional, boolean carryOver,
            List<Transition> transitions) {
        this.name = name;
        this.minWords = minWords;
        this.maxWords = maxWords;
        this.optional = optional;
        this.carryOver = carryOver;
        this.transitions = transitions;
    }

    public String getName() {
        return name;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("name", name);
        json.putValue("min", minWords);
        json.putValue("max", maxWords);
        json.putValue("optional", optional);
        json.putValue("carryover", carryOver);
        JSONArray array = new JSONArray();
        for (Transition t : transitions) {
            CompliantJsonObject step = new CompliantJsonObject();
            step.putValue("from", t.from);
            step.putValue("to", t.to);
            step.putValue("weight", t.weight);
            array.put(step);
        }
        json.putValue("transitions", array);
        return json;
    }

    static Constraint createFromJSON(JSONObject json) throws JSONException {
        List<Transition> transitions = new ArrayList<Transition>();
        JSONArray array = json.getJSONArray("transitions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject step = array.getJSONObject(i);
            transitions.add(new Transition(step.optString("from", null), step.optString("to", null),
                    step.optInt("weight", 0)));
        }
        return new Constraint(json.getString("name"), json.optInt("min", 1), json.optInt("max", 10),
                json.optBoolean("optional", false), json.optBoolean("carryover", false), transitions);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Constraint && toJSON().toString().equals(((Constraint) obj).toJSON().toString());
    }

    @Override
    public final int hashCode() {
        return name.hashCode();
    }
}
