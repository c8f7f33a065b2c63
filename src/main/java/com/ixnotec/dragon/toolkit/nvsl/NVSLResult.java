package com.ixnotec.dragon.toolkit.nvsl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result of an identification: per speaker heard, the voiceprints ranked by score (best first),
 * the gender and the intervals of speech; or the languages detected.
 */
public class NVSLResult {
    private final boolean withDetails;
    private final List<Speaker> speakers = new ArrayList<Speaker>();
    private final List<Language> languages = new ArrayList<Language>();

    NVSLResult(boolean withDetails) {
        this.withDetails = withDetails;
    }

    void addSpeaker(Speaker speaker) {
        speakers.add(speaker);
    }

    void addLanguage(Language language) {
        languages.add(language);
    }

    /** @return true when the speakers carry their speech intervals */
    public boolean hasDetails() {
        return withDetails;
    }

    public List<Speaker> getSpeakers() {
        return Collections.unmodifiableList(speakers);
    }

    public List<Language> getLanguages() {
        return Collections.unmodifiableList(languages);
    }

    /** A speaker heard. */
    public static class Speaker {
        private final List<IdentEntry> ranking = new ArrayList<IdentEntry>();
        private final List<Interval> intervals = new ArrayList<Interval>();
        private char gender = 'u';
        private int genderConfidence;

        void setGender(char gender, int confidence) {
            this.gender = gender;
            this.genderConfidence = confidence;
        }

        void addEntry(IdentEntry entry) {
            ranking.add(entry);
        }

        void addInterval(Interval interval) {
            intervals.add(interval);
        }

        /** @return the voiceprints matched, best first */
        public List<IdentEntry> getRanking() {
            return ranking;
        }

        public List<Interval> getIntervals() {
            return Collections.unmodifiableList(intervals);
        }

        /** @return 'm', 'f', or 'u' when unknown */
        public char getGender() {
            return gender;
        }

        public int getGenderConfidence() {
            return genderConfidence;
        }
    }

    /** A voiceprint matched: its id (speaker and voice tag), where it was heard (ms) and its score. */
    public static class IdentEntry {
        public String voiceId;
        public final int start;
        public final int duration;
        public final float score;

        IdentEntry(String voiceId, int start, int duration, float score) {
            this.voiceId = voiceId;
            this.start = start;
            this.duration = duration;
            this.score = score;
        }
    }

    /** Speech heard, in seconds. */
    public static class Interval {
        public final float start;
        public final float end;

        Interval(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }

    /** A language detected, with the voice tag that matched and the confidence. */
    public static class Language {
        public final String language;
        public final String voiceTag;
        public final int confidence;

        Language(String language, String voiceTag, int confidence) {
            this.language = language;
            this.voiceTag = voiceTag;
            this.confidence = confidence;
        }
    }
}
