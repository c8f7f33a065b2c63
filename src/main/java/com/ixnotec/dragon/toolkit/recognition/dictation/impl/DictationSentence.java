package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonArray;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One hypothesis of a dictation result: word tokens in time order and a confidence.
 */
public class DictationSentence implements Sentence {
    private final ArrayList<WordToken> tokens = new ArrayList<WordToken>();
    private double confidence;

    public DictationSentence() {
    }

    /** Puts the tokens in time order; called once the sentence is complete. */
    void initialize() {
        Collections.sort(this.tokens, new Comparator<WordToken>() {
            @Override
            public int compare(WordToken a, WordToken b) {
                return (a.getStartTime() < b.getStartTime()) ? -1 : ((a.getStartTime() == b.getStartTime()) ? 0 : 1);
            }
        });
    }

    public void addToken(WordToken token) {
        this.tokens.add(token);
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    @Override
    public int size() {
        return this.tokens.size();
    }

    @Override
    public Token tokenAt(int index) {
        return this.tokens.get(index);
    }

    @Override
    public ArrayList<Token> tokensBetween(long start, long end) {
        ArrayList<Token> found = new ArrayList<Token>();
        for (WordToken token : this.tokens) {
            boolean inside = token.getEndTime() > start && token.getStartTime() < end;
            boolean instant = token.getStartTime() == token.getEndTime() && token.getStartTime() >= start
                    && token.getStartTime() <= end;
            if (inside || instant) {
                found.add(token);
            }
        }
        return found;
    }

    /** All the tokens, in time order. */
    ArrayList<Token> getTokens() {
        return new ArrayList<Token>(this.tokens);
    }

    /** Same as {@link #tokensBetween(long, long)}. */
    ArrayList<Token> getTokens(long start, long end) {
        return tokensBetween(start, end);
    }

    @Override
    public long getStartTime() {
        return this.tokens.isEmpty() ? 0 : this.tokens.get(0).getStartTime();
    }

    @Override
    public long getEndTime() {
        long end = 0;
        for (WordToken token : this.tokens) {
            end = Math.max(end, token.getEndTime());
        }
        return end;
    }

    @Override
    public double getConfidenceScore() {
        return this.confidence;
    }

    /**
     * Replaces the tokens from timingBegin to timingEnd with the tokens of the new sentence, moved
     * to start at timingBegin; the tokens after timingEnd move by the difference between the new
     * duration (maxTime) and the replaced one.
     *
     * @param newSentence the replacing tokens; null to only remove the span
     */
    void merge(DictationSentence newSentence, long timingBegin, long timingEnd, long maxTime) {
        ArrayList<WordToken> merged = new ArrayList<WordToken>();
        long shift = maxTime - (timingEnd - timingBegin);
        for (WordToken token : this.tokens) {
            if (token.getEndTime() <= timingBegin) {
                merged.add(token);
            }
        }
        if (newSentence != null) {
            for (WordToken token : newSentence.tokens) {
                WordToken moved = token.copy();
                moved.setStartTime(token.getStartTime() + timingBegin);
                moved.setEndTime(token.getEndTime() + timingBegin);
                merged.add(moved);
            }
        }
        for (WordToken token : this.tokens) {
            if (token.getEndTime() > timingBegin && token.getStartTime() >= timingEnd) {
                token.setStartTime(token.getStartTime() + shift);
                token.setEndTime(token.getEndTime() + shift);
                merged.add(token);
            }
        }
        this.tokens.clear();
        this.tokens.addAll(merged);
    }

    /** A copy holding copies of the tokens. */
    Sentence copy() {
        DictationSentence copy = new DictationSentence();
        for (WordToken token : this.tokens) {
            copy.tokens.add(token.copy());
        }
        copy.confidence = this.confidence;
        return copy;
    }

    /** Moves the tokens starting at or after from by offset milliseconds. */
    void shiftTimings(long offset, long from) {
        for (WordToken token : this.tokens) {
            if (token.getStartTime() >= from) {
                token.setStartTime(token.getStartTime() + offset);
                token.setEndTime(token.getEndTime() + offset);
            }
        }
    }

    JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        CompliantJsonArray array = new CompliantJsonArray();
        for (WordToken token : this.tokens) {
            array.add(token.toJSON());
        }
        json.putValue("tokens", array);
        json.putValue("conf", Double.valueOf(this.confidence));
        return json;
    }

    static DictationSentence fromJSON(JSONObject json) throws JSONException {
        DictationSentence sentence = new DictationSentence();
        JSONArray array = json.getJSONArray("tokens");
        for (int i = 0; i < array.length(); i++) {
            sentence.tokens.add(WordToken.fromJSON(array.getJSONObject(i)));
        }
        sentence.confidence = json.optDouble("conf", 0);
        return sentence;
    }

    /** The written forms, separated by spaces as the tokens' directives allow. */
    @Override
    public String toString() {
        return new TokenAlternative(new ArrayList<Token>(this.tokens)).toString();
    }
}
