package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recognizer warning whose reason code indexes Reason.messages, so the codes must stay
 * contiguous from 0 and match that array.
 */
public class VoconWarning implements JSONCompliant {

    public static class Reason {
        public static final int NONE = 0;
        public static final int BAD_SNR = 1;
        public static final int OVERLOAD = 2;
        public static final int TOO_QUIET = 3;
        public static final int NO_SIGNAL = 4;
        public static final int POOR_MIC = 5;
        public static final int NO_LEADING_SILENCE = 6;

        /**
         * Order must match the numeric reason constants above; adding a reason means adding a
         * message at the same index.
         */
        private static final String[] messages = { "None",
                "The signal to noise ratio is too low",
                "The speech level is too loud",
                "The speech level is too weak",
                "No or very low input signal",
                "The AGC cannot adjust the gain to get the input signal in the proper range",
                "The recording apparantly does not start with leading silence" };
    }

    private final int reasonCode;
    private final String reason;

    /**
     * The constructor does no range check, so an out-of-range code throws
     * ArrayIndexOutOfBoundsException; createFromJSON checks first.
     */
    VoconWarning(int reasonCode) {
        this.reasonCode = reasonCode;
        this.reason = Reason.messages[reasonCode];
    }

    public int getReasonCode() {
        return this.reasonCode;
    }

    public String getReason() {
        return this.reason;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject object = new CompliantJsonObject();
        object.putValue("code", Integer.valueOf(this.reasonCode));
        return object;
    }

    public static VoconWarning createFromJSON(JSONObject object) throws JSONException {
        int code = object.getInt("code");
        // Rejects codes that have no message before they can index the array.
        if (code < 0 || code >= Reason.messages.length) {
            throw new JSONException("Invalid code");
        }

        return new VoconWarning(code);
    }

    @Override
    public final String toString() {
        return reason;
    }
}
