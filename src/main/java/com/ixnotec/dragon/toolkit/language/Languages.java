package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisLanguage;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;
import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

/**
 * This class is used to look up a {@link Language} from the language of one of the services (Elvis, Vocalizer,
 * Vocon, cloud, grammar).
 */
public class Languages extends SupportedLanguages {

    /**
     * This method is used to get a {@code Language} object for the provided {@link ElvisLanguage}
     * 
     * @param elvisLang Elvis language for which an associated {@code Language} is required.
     * @return the {@code Language} for the provided {@code ElvisLanguage}, {@code null} if there is no associated
     *         {@code Language}.
     */
    public static Language lookupFromElvisLanguage(ElvisLanguage elvisLang) {
        // This is a linear scan of ALL_LANGUAGES that returns the first match. If two entries
        // share an Elvis language, the later one is never returned.
        for (Language language : ALL_LANGUAGES) {
            // equals is called on each entry's Elvis language, so every entry is expected to have
            // a non-null one. A null argument matches nothing under the equals contract.
            if (language.getElvisLanguage().equals(elvisLang)) {
                return language;
            }
        }

        return null;
    }

    /**
     * This method is used to get a {@code Language} object for the provided {@link VocalizerLanguage}
     * 
     * @param vocalizerLang Vocalizer language for which an associated {@code Language} is required.
     * @return the {@code Language} for the provided {@code VocalizerLanguage}, {@code null} if there is no associated
     *         {@code Language}.
     */
    public static Language lookupFromVocalizerLanguage(VocalizerLanguage vocalizerLang) {
        for (Language language : ALL_LANGUAGES) {
            // Each entry is expected to have a non-null Vocalizer language, since equals is called
            // on it.
            if (language.getVocalizerLanguage().equals(vocalizerLang)) {
                return language;
            }
        }

        return null;
    }

    /**
     * This method is used to get a {@code Language} object for the provided {@link VoconLanguage}
     * 
     * @param voconLang Vocon language for which an associated {@code Language} is required.
     * @return the {@code Language} for the provided {@code VoconLanguage}, {@code null} if there is no associated
     *         {@code Language}.
     */
    public static Language lookupFromVoconLanguage(VoconLanguage voconLang) {
        for (Language language : ALL_LANGUAGES) {
            // Each entry is expected to have a non-null Vocon language, since equals is called on
            // it.
            if (language.getVoconLanguage().equals(voconLang)) {
                return language;
            }
        }

        return null;
    }

    /**
     * This method is used to get a {@code Language} object for the provided Cloud raw language
     * 
     * @param cloudLang Cloud raw language for which an associated {@code Language} is required.
     * @return the {@code Language} for the provided cloud raw language, {@code null} if there is no associated
     *         {@code Language}.
     */
    public static Language lookupFromCloudLanguage(String cloudLang) {
        for (Language language : ALL_LANGUAGES) {
            // The match is exact and case-sensitive, so "eng-USA" does not match "ENG-USA".
            if (language.getCloudLanguage().equals(cloudLang)) {
                return language;
            }
        }

        return null;
    }

    /**
     * This method is used to get a {@code Language} object for the provided Grammar raw language
     * 
     * @param grammarLang Grammar raw language for which an associated {@code Language} is required.
     * @return the {@code Language} for the provided grammar raw language, {@code null} if there is no associated
     *         {@code Language}.
     */
    public static Language lookupFromGrammarLanguage(String grammarLang) {
        for (Language language : ALL_LANGUAGES) {
            // getGrammarLanguage returns the cloud language, so this returns the same entry as
            // lookupFromCloudLanguage for the same string.
            if (language.getGrammarLanguage().equals(grammarLang)) {
                return language;
            }
        }

        return null;
    }
}
