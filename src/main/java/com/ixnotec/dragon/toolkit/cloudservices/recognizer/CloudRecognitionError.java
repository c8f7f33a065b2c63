package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** A failed cloud recognition: the error of its transaction. */
public class CloudRecognitionError implements JSONCompliant {
    private final TransactionError transactionError;

    public CloudRecognitionError(TransactionError transactionError) {
        this.transactionError = transactionError;
    }

    public TransactionError getTransactionError() {
        return transactionError;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("code", transactionError.getErrorCode());
        json.putValue("name", transactionError.getName());
        json.putValue("prompt", transactionError.getPrompt());
        return json;
    }

    public static CloudRecognitionError createFromJSON(JSONObject json) throws JSONException {
        return new CloudRecognitionError(new TransactionErrorReadBack(json.getInt("code"),
                json.optString("name", null), json.optString("prompt", null)));
    }

    @Override
    public String toString() {
        return transactionError.toString();
    }

    /** An error read back from JSON: no transaction, no cause. */
    private static final class TransactionErrorReadBack extends TransactionError {
        private final String name;
        private final String prompt;

        TransactionErrorReadBack(int code, String name, String prompt) {
            super(null, code);
            this.name = name;
            this.prompt = prompt;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getPrompt() {
            return prompt;
        }
    }
}
