package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link NVSLError} captures information about an error reported by NVSL.
 * 
 */
public class NVSLError implements JSONCompliant {
    /**
     * Contains the reason code that indicates the reason for the identification failure.
     */
    private final int reasonCode;

    /**
     * Contains the reason message that describes the reason for the identification failure.
     */
    private final String reason;

    /**
     * code is used as an index into REASON_MESSAGES, so it must be within 0 to length-1 or an
     * ArrayIndexOutOfBoundsException is thrown. createFromJSON checks this range first.
     */
    NVSLError(int code) {
        reasonCode = code;
        reason = Reason.REASON_MESSAGES[code];
    }

    /**
     * Retrieve the reason code, one of the {@link Reason} constants.
     * 
     * @return Reason code that indicates the reason for the identification failure.
     */
    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * Retrieve the reason message that describes the reason of the identification failure.
     * 
     * @return Reason message that describes the reason for the identification failure.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Contains static variables that describe the reason of the identification failure.
     */
    public static class Reason {
        /**
         * Each message's position must equal its reason code below. A new reason needs both its
         * message appended here and a constant equal to its index.
         */
        private static final String[] REASON_MESSAGES = {
                // Error code
                "Identification canceled", "Audio frames dropped", "No identified result", "Can't start",
                "File error", "Language detection not supported", "NVSL is not initialized.",
                "Voiceprint config is not compatible with engine", "Audio check process error",
                "Audios are not consistent", "Max audio number is reached in voiceprint"

                // audio info
                , "Audio information is too short", "Audio information is too long", "Audio information is too soft",
                "Audio information is too loud", "Audio information is too noisy"

                // speech info
                , "Speech information is too short", "Speech information is too long"

        };

        /**
         * Identification was canceled.
         */
        public static final int CANCELED = 0;
        /**
         * These codes index REASON_MESSAGES, so their values must not change independently of that
         * array.
         */
        public static final int AUDIO_FRAMES_DROPPED = 1;
        public static final int NO_RESULT = 2;
        public static final int CANT_START = 3;
        public static final int FILE_ERROR = 4;
        public static final int LANGID_NOT_SUPPORTED = 5;
        public static final int NOT_INITIALIZED = 6;
        public static final int CONFIG_NOT_COMPATIBLE = 7;
        public static final int AUDIO_CHECK_ERROR = 8;
        public static final int AUDIO_INCONSISTENT = 9;
        public static final int MAX_AUDIO_NUM = 10;

        // Audio info:
        /**
         * Audio information is too short.
         */
        public static final int AUDIO_TOO_SHORT = 11;

        /**
         * Audio information is too long.
         */
        public static final int AUDIO_TOO_LONG = 12;

        /**
         * Audio information is too soft.
         */
        public static final int AUDIO_TOO_SOFT = 13;

        /**
         * Audio information is too loud.
         */
        public static final int AUDIO_TOO_LOUD = 14;

        /**
         * Audio information is too noisy.
         */
        public static final int AUDIO_TOO_NOISY = 15;

        // Speech info:
        /**
         * Speech information is too short.
         */
        public static final int SPEECH_TOO_SHORT = 16;

        /**
         * Speech information is too long.
         */
        public static final int SPEECH_TOO_LONG = 17;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject result = new CompliantJsonObject();
        // Only the code is serialized. The message is rebuilt from the table on read, so editing a
        // message also changes restored errors.
        result.putValue(KEY_CODE, Integer.valueOf(reasonCode));
        return result;
    }

    /**
     * Creates the {@link NVSLError} instance from a JSON object.
     * 
     * @throws JSONException
     *             - if the code is missing or invalid
     */
    public static NVSLError createFromJSON(JSONObject object) throws JSONException {
        final int code = object.getInt(KEY_CODE);
        // With 18 messages the valid codes are 0 to 17, so 18 or -1 is rejected before it reaches
        // the array index.
        if ((code < 0) || (code >= Reason.REASON_MESSAGES.length)) {
            throw new JSONException("Invalid code");
        }

        return new NVSLError(code);
    }

    /**
     * Get the error message
     */
    @Override
    public final String toString() {
        return getReason();
    }

    private static final String KEY_CODE = "code";
}
