package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** A result of the cloud recognizer: the server's dictionary, and whether more will follow. */
public class CloudRecognitionResult implements JSONCompliant {
    private final Data.Dictionary dictionary;
    private final boolean isFinal;

    CloudRecognitionResult(Data.Dictionary dictionary, boolean isFinal) {
        this.dictionary = dictionary;
        this.isFinal = isFinal;
    }

    public Data.Dictionary getDictionary() {
        return dictionary;
    }

    public boolean isFinal() {
        return isFinal;
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("dictionary", dictionary.toJSON());
        json.putValue("final", isFinal);
        return json;
    }

    public static CloudRecognitionResult createFromJSON(JSONObject json) throws JSONException {
        return new CloudRecognitionResult(Data.Dictionary.createFromJSON(json.getJSONObject("dictionary")),
                json.getBoolean("final"));
    }
}
