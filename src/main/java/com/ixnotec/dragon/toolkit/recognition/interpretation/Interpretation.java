package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationSentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * A dictation sentence that also carries the choices and segments of an interpretation.
 * 
 */
public final class Interpretation extends DictationSentence implements ResultItem {

    private final List<ResultEntry> segments = new ArrayList<ResultEntry>();

    private String recognizedText;

    private DictationSentence source;

    private final List<Choice> choices = new ArrayList<Choice>();

    /**
     * Keyed by choice text. Adding a duplicate text replaces the map entry, while the list keeps
     * both choices.
     */
    private final Map<String, Choice> choiceMap = new HashMap<String, Choice>();

    private final double confidenceScore;

    /**
     * Confidence is fixed here and returned by getConfidenceScore whatever the source sentence
     * holds.
     */
    public Interpretation(double confidence) {
        this.confidenceScore = confidence;
    }

    public final DictationSentence getSource() {
        return source;
    }

    public final void setSource(DictationSentence source) {
        this.source = source;
    }

    public final void addSegment(ResultEntry resultEntry) {
        segments.add(resultEntry);
    }

    public final void addChoice(String text, String formattedText, double confidence) {
        final Choice choice = new Choice(text, formattedText, confidence);
        choices.add(choice);
        choiceMap.put(text, choice);
    }

    public final void addChoice(String text, DictationResult dictationResult) {
        final Choice choice = new Choice(text, dictationResult);
        choices.add(choice);
        choiceMap.put(text, choice);
    }

    public final void setRecognizedText(String text) {
        recognizedText = text;
    }

    @Override
    public final List<Choice> getChoices() {
        // Returns the live list, so changes made by callers show up here.
        return choices;
    }

    @Override
    public final String getRecognizedText() {
        return recognizedText;
    }

    @Override
    public final double getConfidenceScore() {
        return confidenceScore;
    }

    @Override
    public final String toString() {
        final DictationSentence source = this.source;
        // Empty string until a source is set; otherwise the source's text.
        if (null != source) {
            return source.toString();
        } else {
            return "";
        }
    }
}
