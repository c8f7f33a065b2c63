package com.nortetia.roav.avs.comms;

import com.nortetia.roav.avs.data.AVSDirective;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flags Speak followed by ExpectSpeech when the Speak token marks messaging or an announcement;
 * only counts while started.
 */
public final class MessageDirectiveDetector {
    private boolean mIsStarted;
    private List<AVSDirective> mDirectives;

    public MessageDirectiveDetector() {
        mDirectives = new ArrayList<>();
    }

    public void start() {
        mIsStarted = true;
    }

    /**
     * Returns false when stopped or when the directive or its name is null; only Speak and
     * ExpectSpeech are collected.
     */
    public boolean update(AVSDirective directive) {
        if (!mIsStarted) {
            return false;
        }

        if (directive == null || directive.getDirectiveName() == null) {
            return false;
        }

        String directiveName = directive.getDirectiveName();
        if (directiveName.equals("Speak") || directiveName.equals("ExpectSpeech")) {
            mDirectives.add(directive);
        }

        return result();
    }

    /**
     * Clears the collected directives so the next start() begins empty.
     */
    public void stop() {
        mIsStarted = false;
        mDirectives.clear();
    }

    private boolean result() {
        // Works on a copy so the loop is not affected by changes to the shared list.
        List<AVSDirective> directives = new ArrayList<>(mDirectives);
        // At least two directives are needed to hold both a Speak and an ExpectSpeech.
        if (directives.size() <= 1) {
            return false;
        }

        AVSDirective speakDirective = null;
        AVSDirective expectSpeechDirective = null;
        // The last Speak and the last ExpectSpeech win when there are repeats.
        for (AVSDirective directive : directives) {
            if ("Speak".equals(directive.getDirectiveName())) {
                speakDirective = directive;
            } else if ("ExpectSpeech".equals(directive.getDirectiveName())) {
                expectSpeechDirective = directive;
            }
        }

        if (speakDirective == null || expectSpeechDirective == null) {
            return false;
        }

        Map<String, Object> payload = speakDirective.getPayload();
        if (payload == null) {
            return false;
        }

        // A token that is not a String throws ClassCastException here.
        String token = (String) payload.get("token");
        if (token == null) {
            return false;
        }

        return token.contains("Communications:Messaging") || token.contains("Communications:Announcement");
    }
}
