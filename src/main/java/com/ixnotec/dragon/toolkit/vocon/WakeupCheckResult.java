package com.ixnotec.dragon.toolkit.vocon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quality per wake-up phrase, with values from VoconWuwQuality. Adding a phrase twice keeps only
 * the last quality.
 */
public class WakeupCheckResult {
    private HashMap<String, Integer> phraseQualities = new HashMap<String, Integer>();

    public class PhraseInfo {
        private String phrase;
        private int quality;

        public String getPhrase() {
            return phrase;
        }

        public int getQuality() {
            return quality;
        }

        public PhraseInfo(String phrase, int quality) {
            this.phrase = phrase;
            this.quality = quality;
        }
    }

    public class VoconWuwQuality {
        public static final int INVALID = -1;
        public static final int GOOD = 0;
        public static final int WEAK = 1;
        public static final int BAD = 2;
    }

    /**
     * Returns a new list on each call, in HashMap order, which is unspecified.
     */
    public List<PhraseInfo> getPhrasesInfo() {
        List<PhraseInfo> info = new ArrayList<PhraseInfo>();

        for (Map.Entry<String, Integer> entry : phraseQualities.entrySet()) {
            info.add(new PhraseInfo(entry.getKey(), entry.getValue()));
        }

        return info;
    }

    WakeupCheckResult() {
    }

    final void addPhrase(String phrase, int quality) {
        phraseQualities.put(phrase, quality);
    }
}
