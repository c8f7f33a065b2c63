package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.List;

/**
 * <p>
 * Base interface for result items that offer a list of {@link Choice}s.
 * </p>
 */
public interface ResultItem {

    /**
     * <p>
     * Returns the choices within this result item.
     * </p>
     */
    public List<Choice> getChoices();

    /**
     * <p>
     * Returns the text that was recognized for this item.
     * </p>
     */
    public String getRecognizedText();

    /**
     * Redeclared only for documentation. Object's toString already satisfies it, so implementers
     * are not forced to override it.
     */
    @Override
    String toString();

    /**
     * A choice with its text, formatted text and confidence.
     */
    public final class Choice {

        public final String text;

        /**
         * the dictation result the choice was created from, null otherwise
         */
        public final DictationResult dictationResult;

        public final String formattedText;
        public final double confidence;

        /**
         * Without a dictation result, dictationResult stays null.
         */
        public Choice(String textValue, String formattedText, double confidence) {
            this(textValue, formattedText, null, confidence);
        }

        /**
         * dictationResult must be non-null with at least one sentence: formattedText is its
         * toString and confidence comes from sentence 0 only.
         */
        public Choice(String textValue, DictationResult dictationResult) {
            this(textValue, dictationResult.toString(), dictationResult, dictationResult
                    .sentenceAt(0).getConfidenceScore());
        }

        /**
         * The single place the fields are assigned; the public constructors only choose the
         * arguments.
         */
        private Choice(String text, String formattedText, DictationResult result, double confidence) {
            this.text = text;
            this.formattedText = formattedText;
            this.dictationResult = result;
            this.confidence = confidence;
        }
    }

    /**
     * An entry that refers either to a {@link Token} or to a {@link DictationResult}, with its confidence.
     */
    public final class ResultEntry {

        public static enum EntryType {
            TOKEN,
            DICTATION_RESULT;
        }

        public final EntryType type;

        public final String text;

        /**
         * the token, in case of {@link EntryType#TOKEN}, null otherwise
         */
        public final Token token;

        /**
         * the dictation result, in case of {@link EntryType#DICTATION_RESULT}, null otherwise
         */
        public final DictationResult dictationResult;

        public final double confidence;

        /**
         * token must be non-null because its confidence is read. type is not checked against which
         * argument was given.
         */
        public ResultEntry(final EntryType type, final String value, final Token token) {
            this(type, value, token, null, token.getConfidenceScore());
        }

        public ResultEntry(final EntryType type, final String value, final DictationResult dictationResult) {
            // dictationResult must be non-null with at least one sentence; confidence comes from
            // sentence 0 only.
            this(type, value, null, dictationResult, dictationResult.sentenceAt(0).getConfidenceScore());
        }

        /**
         * Create a new result entry
         * 
         * @param type
         *        The type of entry
         * @param value
         *        The value to display
         * @param token
         *        The token for which the entry was created, or <code>null</code> if the entry was created for a
         *        dictation result
         */
        private ResultEntry(final EntryType type,
                final String value,
                final Token token,
                final DictationResult dictationResult,
                final double confidence) {
            this.type = type;
            this.text = value;
            this.token = token;
            this.dictationResult = dictationResult;
            this.confidence = confidence;
        }
    }
}
