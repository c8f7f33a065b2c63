package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** An error of the Elvis recognizer: a {@link Reason} code and its message. */
public class ElvisError implements JSONCompliant {
    private final int reasonCode;

    /** The reason codes. */
    public static class Reason {
        public static final int CANCELED = 0;
        public static final int NO_RESULT = 1;
        public static final int CANT_START = 2;
        public static final int CONSTRAINT_DEF_ERROR = 3;
        public static final int WORDSLOT_DEF_ERROR = 4;
        public static final int CLEAR_GRAMMAR_ERROR = 5;
        public static final int MISSING_WORDLIST = 6;
        public static final int LOAD_STATE_ERROR = 7;
        public static final int AUDIO_FRAMES_DROPPED = 8;
        public static final int NOT_INITIALIZED = 9;
        private static final String[] reasonMessages = {
            "Recognition canceled",
            "No recognition result",
            "Can't start",
            "Constraint definition error",
            "WordSlot definition error",
            "Elvis clear grammar error",
            "Missing wordlist",
            "Elvis load state error",
            "Audio frames dropped",
            "Elvis is not initialized."
        };
    }

    public ElvisError(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReason() {
        return Reason.reasonMessages[reasonCode];
    }

    @Override
    public final String toString() {
        return getReason();
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("code", reasonCode);
        return json;
    }

    public static ElvisError createFromJSON(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        if (code < 0 || code >= Reason.reasonMessages.length) {
            throw new JSONException("Invalid code");
        }
        return new ElvisError(code);
    }
}
