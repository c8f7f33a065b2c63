package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed view of one VoCon recognition result; NBEST results fill speech, grammar, choice,
 * confidence and user ID data, TABLE results fill only the interpretation list, and anything else
 * stays UNKNOWN.
 */
public final class VoconResult extends LocalRecognitionResult implements JSONCompliant {
    /**
     * A constant used to specify that the wake-up timestamp is unavailable.
     */
    public static final int REF_WAKEUP_TIMESTAMP_UNAVAILABLE = -1;
    private ResultType resultType;
    private boolean speech;
    private boolean outOfGrammar;
    private JSONArray choiceList;
    private JSONArray interpretationList;
    private int confidence;
    private int userID;
    private long wakeupTimestamp;
    private String recognizedWakeupPhrase;
    private int wakeupType;

    public class WakeupType {
        public static final int UNKNOWN = 0;
        public static final int REGULAR = 1;
        public static final int SEAMLESS = 2;
    }

    public enum ResultType {
        NBEST, TABLE, UNKNOWN
    }

    /**
     * Fields are set to their defaults before parsing so that a JSONException part way through
     * leaves a partly filled but consistent object instead of throwing to the caller.
     */
    VoconResult(String rawResult, long wakeupTimestamp) {
        super(rawResult);

        this.resultType = ResultType.UNKNOWN;
        this.speech = false;
        this.outOfGrammar = false;
        this.choiceList = null;
        this.interpretationList = null;
        this.confidence = -1;
        this.userID = 0;
        this.wakeupTimestamp = wakeupTimestamp;
        this.recognizedWakeupPhrase = null;
        this.wakeupType = 0;

        try {
            String resultType = _rawResult.getString("_resultType");

            if (resultType.equals("NBest")) {
                this.resultType = ResultType.NBEST;
                this.speech = _rawResult.getString("_isSpeech").equals("yes");
                this.outOfGrammar = _rawResult.getString("_isInGrammar").equals("no");
                this.choiceList = _rawResult.getJSONArray("_hypotheses");

                /* Get the top entry. */
                if (this.choiceList.length() <= 0) {
                    // With no hypotheses the confidence stays -1 and the user ID stays 0.
                    return;
                }

                /* Get the top confidence value. */
                this.confidence = this.choiceList.getJSONObject(0).getInt("_conf");

                /* Collect the items of the top entry. */
                JSONArray itemList = this.choiceList.getJSONObject(0).getJSONArray("_items");

                /* Search the tag items for user ID. */
                int userID = 0;
                // Every tag item of the top entry is scanned; the break only leaves the inner
                // loop, so a later tag with a user ID can still overwrite an earlier one.
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject item = itemList.getJSONObject(i);
                    if (item.getString("_type").equals("tag")) {
                        JSONArray tagItems = item.getJSONArray("_items");
                        for (int j = 0; j < tagItems.length(); j++) {
                            JSONObject tagItem = tagItems.getJSONObject(j);

                            /* Only the low 32 bits of the user ID are read. */
                            if (tagItem.has("_userID.lo32")) {
                                /* Stop searching this tag once a valid User ID is found. */
                                userID = tagItem.getInt("_userID.lo32");
                                // A zero or negative value does not stop the search, but it is
                                // still kept if no later item holds a positive one.
                                if (userID > 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
                this.userID = userID;
            } else if (resultType.equals("Table")) {
                this.resultType = ResultType.TABLE;
                this.interpretationList = _rawResult.getJSONArray("_interpretations");
            } else {
                // An unknown result type is logged rather than thrown, so every NBEST or TABLE
                // accessor will then fail its state check.
                Logger.error(this, "VoCon result type not supported.");
            }

        } catch (JSONException e) {
            Logger.error(this, "Unable to parse VoCon results.", e);
        }
    }

    public final ResultType getResultType() {
        return resultType;
    }

    public final boolean isSpeech() {
        // Each NBEST-only accessor checks the result type first, so calling it on a TABLE or
        // UNKNOWN result fails instead of returning a default.
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        return this.speech;
    }

    public final boolean isOutOfGrammar() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        return this.outOfGrammar;
    }

    /**
     * Check if generic speech is detected.
     * 
     * @param choiceIndex Index of the choice.
     * @return <code>true</code> when generic speech is detected. <code>false</code> otherwise.
     */
    public final boolean hasGenericSpeech(final int choiceIndex) {

        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        boolean bHasGenericSpeech = false;

        // An index at or past the end returns false without error; a negative index reaches
        // getJSONObject, whose JSONException is logged and gives false.
        if (choiceIndex < this.choiceList.length()) {
            try {
                /* Get the requested choice. */
                JSONObject jsChoice = this.choiceList.getJSONObject(choiceIndex);

                /* Collect the items of the choice. */
                JSONArray jsItemList = jsChoice.getJSONArray("_items");

                /* Report whether the result has generic speech data or not. */
                for (int i = 0; i < jsItemList.length(); i++) {
                    JSONObject jsItem = jsItemList.getJSONObject(i);

                    // Terminals are checked directly; any other item is treated as a container
                    // whose nested items are searched one level deep.
                    if (!jsItem.getString("_type").equals("terminal")) {
                        JSONArray jsAttrList = jsItem.getJSONArray("_items");

                        for (int j = 0; j < jsAttrList.length(); j++) {

                            JSONObject jsAttr = jsAttrList.getJSONObject(j);

                            // Generic speech means a terminal with orthography "<...>" and a
                            // confidence above zero.
                            if (jsAttr.getString("_type").equals("terminal") &&
                                    jsAttr.getString("_orthography").equals("<...>") && jsAttr.getInt("_conf") > 0) {
                                bHasGenericSpeech = true;
                                // This break only leaves the inner loop; the outer loop goes on
                                // but cannot set the flag back to false.
                                break;
                            }
                        }
                    } else if (jsItem.getString("_orthography").equals("<...>") && jsItem.getInt("_conf") > 0) {
                        bHasGenericSpeech = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                Logger.error(this, "Unable to detect generic speech data", e);
            }
        }

        return bHasGenericSpeech;
    }

    public final int getConfidence() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        return this.confidence;
    }

    public final int getUserID() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        return this.userID;
    }

    /**
     * Fills the recognized phrase from the top entry's start rule; it stays null if nothing
     * matches or parsing fails.
     */
    final void setRecognizedWakeupPhrase(List<String> wakeupPhrases) {
        if (choiceList != null && choiceList.length() > 0) {
            try {
                String startRule = choiceList.getJSONObject(0).optString("_startRule");

                if (startRule != null && startRule.length() > 0) {
                    // The start rule begins with a number followed by '#'; it is matched against the
                    // hash codes of the wake-up phrases.
                    int valueEndIndex = startRule.indexOf("#");
                    // A '#' at index 0 means there is no number, so nothing is matched. For
                    // example, with "12345#rule" the number 12345 is compared to each phrase's
                    // String.hashCode().
                    if (valueEndIndex > 0) {
                        // get the number part
                        Integer phrasePhonemicId = Integer.valueOf(startRule.substring(0, valueEndIndex));

                        for (String phrase : wakeupPhrases) {
                            // Integer unboxing gives a numeric comparison; the first phrase whose
                            // hash matches wins.
                            if (phrase.hashCode() == phrasePhonemicId) {
                                recognizedWakeupPhrase = phrase;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(this, "Error setting recognized wake-up phrase", e);
            }
        }
    }

    /**
     * Any non-empty start rule in the top entry counts as REGULAR unless it contains "seamless";
     * with no start rule the type stays UNKNOWN.
     */
    final void setWakeupType() {
        if (choiceList != null && choiceList.length() > 0) {
            try {
                String startRule = choiceList.getJSONObject(0).optString("_startRule");

                if (startRule != null && startRule.length() > 0) {
                    wakeupType = startRule.contains("seamless") ? WakeupType.SEAMLESS : WakeupType.REGULAR;
                }
            } catch (Exception e) {
                Logger.error(this, "Error setting recognized wake-up type", e);
            }
        }
    }

    /**
     * Get the wake-up phrase.
     * 
     * @return A string with the phrase.
     */
    public final String getRecognizedWakeupPhrase() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);

        return recognizedWakeupPhrase;
    }

    /**
     * Get the type of wake-up.
     * 
     * @return One of the values from {@link WakeupType}.
     */
    public final int getWakeupType() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);

        return wakeupType;
    }

    /**
     * Get the starting timestamp of the wake-up phrase.
     * 
     * @return The timestamp of the wake-up phrase.
     */
    public final long getWakeupStartTimestamp() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);

        // Returns -1 when no reference timestamp was given. Otherwise it is the reference plus the
        // top choice's begin offset, for example 1000 + 250 = 1250; a missing offset counts as 0.
        long timestamp = REF_WAKEUP_TIMESTAMP_UNAVAILABLE;

        if (wakeupTimestamp != REF_WAKEUP_TIMESTAMP_UNAVAILABLE) {
            try {
                JSONObject choice = choiceList.getJSONObject(0);
                int wakeupTime = choice.optInt("_beginTimeMs");
                timestamp = wakeupTimestamp + wakeupTime;
            } catch (JSONException e) {
                Logger.error(this, "Unable to parse wake-up start timestamp.", e);
            }
        }

        return timestamp;
    }

    /**
     * Get the end timestamp of the wake-up phrase, taken from the "wuw_X" item of the top entry.
     * 
     * @return The timestamp of the wake-up phrase.
     */
    public final long getWakeupEndTimestamp() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);

        // Only the first item's nested items are searched, and the last "wuw_X" item found sets
        // the result. Without a match the result stays -1.
        long timestamp = REF_WAKEUP_TIMESTAMP_UNAVAILABLE;

        if (wakeupTimestamp != REF_WAKEUP_TIMESTAMP_UNAVAILABLE) {
            try {
                JSONObject choice = choiceList.getJSONObject(0);

                JSONArray items = choice.getJSONArray("_items");
                JSONArray itemsL2 = items.getJSONObject(0).getJSONArray("_items");

                for (int i = 0; i < itemsL2.length(); i++) {
                    JSONObject item = itemsL2.getJSONObject(i);
                    if (item.getString("_orthography").equals("wuw_X")) {
                        timestamp = wakeupTimestamp + item.getInt("_endTimeMs");
                    }
                }
            } catch (JSONException e) {
                Logger.error(this, "Unable to parse wake-up end timestamp.", e);
            }
        }

        return timestamp;
    }

    public final JSONArray getChoiceList() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        return this.choiceList;
    }

    public final int getChoiceCount() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.NBEST);
        return this.choiceList.length();
    }

    public final JSONArray getInterpretationList() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.TABLE);
        return this.interpretationList;
    }

    public final int getInterpretationCount() {
        Preconditions.checkState("ResultType", this.resultType == ResultType.TABLE);
        return this.interpretationList.length();
    }

    /**
     * Only the raw result is serialized; the parsed fields can be rebuilt from it.
     */
    @Override
    public final JSONObject toJSON() {
        CompliantJsonObject object = new CompliantJsonObject();
        object.putValue("rawres", this._rawResult);
        return object;
    }

    @Override
    public final String toString() {
        // For NBEST results, joins the orthographies of the top entry, each followed by a space
        // and descending one level into non-terminals; after a parse error the text gathered so
        // far is returned.
        if (this.resultType != ResultType.NBEST) {
            return super.toString();
        }

        String rawMessage = "";
        try {
            JSONObject topEntry = this.choiceList.getJSONObject(0);
            JSONArray itemList = topEntry.getJSONArray("_items");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = itemList.getJSONObject(i);
                if (item.getString("_type").equals("terminal")) {
                    rawMessage += item.getString("_orthography") + " ";
                } else {
                    JSONArray tagItems = item.getJSONArray("_items");
                    for (int j = 0; j < tagItems.length(); j++) {
                        JSONObject tagItem = tagItems.getJSONObject(j);
                        rawMessage += tagItem.getString("_orthography") + " ";
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(this, "Failed to parse top-entry.", e);
        }
        return rawMessage;
    }

    /**
     * Uses the same fields as equals so equal results always hash alike.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + confidence;
        result = prime * result + ((this.interpretationList == null) ? 0 : this.interpretationList.hashCode());
        result = prime * result + (outOfGrammar ? 1231 : 1237);
        result = prime * result + (speech ? 1231 : 1237);
        result = prime * result + ((this.choiceList == null) ? 0 : this.choiceList.hashCode());
        result = prime * result + (int) (this.wakeupTimestamp ^ (this.wakeupTimestamp >>> 32));
        result = prime * result + ((this.resultType == null) ? 0 : this.resultType.hashCode());
        result = prime * result + userID;
        result = prime * result + ((this.recognizedWakeupPhrase == null) ? 0 :
                this.recognizedWakeupPhrase.hashCode());
        result = prime * result + wakeupType;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        VoconResult other = (VoconResult) obj;
        if (confidence != other.confidence) {
            return false;
        }

        if (this.interpretationList == null) {
            if (other.interpretationList != null) {
                return false;
            }
        } else if (!this.interpretationList.equals(other.interpretationList)) {
            return false;
        }

        if (outOfGrammar != other.outOfGrammar) {
            return false;
        }

        if (speech != other.speech) {
            return false;
        }

        if (this.choiceList == null) {
            if (other.choiceList != null) {
                return false;
            }
        } else if (!this.choiceList.equals(other.choiceList)) {
            return false;
        }

        if (wakeupTimestamp != other.wakeupTimestamp) {
            return false;
        }

        if (resultType != other.resultType) {
            return false;
        }

        if (userID != other.userID) {
            return false;
        }

        if (recognizedWakeupPhrase == null) {
            if (other.recognizedWakeupPhrase != null) {
                return false;
            }
        } else if (!recognizedWakeupPhrase.equals(other.recognizedWakeupPhrase)) {
            return false;
        }

        if (wakeupType != other.wakeupType) {
            return false;
        }

        return true;
    }

}
