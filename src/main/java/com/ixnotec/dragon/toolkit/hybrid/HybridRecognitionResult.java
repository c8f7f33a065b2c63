package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a hybrid recognition. The result is obtained from combining a local and remote part.
 * Fields for which no recognition is available are null.
 *
 */
public class HybridRecognitionResult implements JSONCompliant
{
    /**
     * localResult and remoteResult may be null, and result may be null when built from JSON.
     * slotsToUpdate is never null.
     */
    private final InterpretedRecognition localResult;
    private final InterpretedRecognition remoteResult;
	private final InterpretedRecognition result;
    private final ArrayList<String> slotsToUpdate;

	HybridRecognitionResult(InterpretedRecognition localResult, InterpretedRecognition remoteResult,
		InterpretedRecognitionCombiner combiner, List<String> slotsToUpdate)
			throws InterpretException {
        this.localResult = localResult;
        this.remoteResult = remoteResult;
		// combine may throw InterpretException, which fails construction. Without a combiner the
		// result is an empty recognition, never null.
		if (combiner != null)
			this.result = combiner.combine(localResult, remoteResult);
		else
			this.result = new InterpretedRecognition();
        // Copied, so later changes to the caller's list have no effect; null becomes an empty
        // list.
        this.slotsToUpdate = new ArrayList<String>();
        if (slotsToUpdate != null) {
            this.slotsToUpdate.addAll(slotsToUpdate);
        }
    }
    
    /**
     * Used by createFromJSON. It takes the combined result directly instead of recomputing it, and
     * result may be null when the JSON lacks it.
     */
    private HybridRecognitionResult(InterpretedRecognition localResult, InterpretedRecognition remoteResult, 
        InterpretedRecognition result, List<String> slotsToUpdate)
    {
    	this.localResult = localResult;
        this.remoteResult = remoteResult;
    	this.result = result;
        this.slotsToUpdate = new ArrayList<String>();
        if (slotsToUpdate != null) {
            this.slotsToUpdate.addAll(slotsToUpdate);
        }
    }
    
    /**
     * Gives direct access to the combined InterpretedRecognition data structure
     * 
     * @return the combined recognition result
     */
    public InterpretedRecognition getResult()
    {
    	return result;
    }

    /**
     * Returns the local InterpretedRecognition data structure, if any
     * 
     * @return the local recogition result
     */
    public InterpretedRecognition getLocalResult()
    {
    	return localResult;
    }
    
    /**
     * Returns the remote InterpretedRecognition data structure, if any
     * 
     * @return the cloud recogition result
     */
    public InterpretedRecognition getRemoteResult()
    {
    	return remoteResult;
    }
    
    /**
     * Returns a list containing the keys of the NLU slots that should be updated in the current scenario
     * with the result of this recognition. An empty list means no context slots should be updated.
     *
     * @return List of the keys of the NLU slots that should be updated with the results of this recognition.
     */
    public List<String> getSlotsToUpdate() {
        // Returns a copy, so callers cannot change this result's slots.
        ArrayList<String> result = new ArrayList<String>(slotsToUpdate.size());
        result.addAll(slotsToUpdate);
        return result;
    }

    /**
     * The JSON representation of this hybrid recognition result.
     */
    @Override
    public JSONObject toJSON()
    {
        final CompliantJsonObject json = new CompliantJsonObject();
        json.putCompliant("result", result);
        if(localResult != null)
           json.putValue("local", localResult.toJSON());
        if(remoteResult != null)
           json.putValue("remote", remoteResult.toJSON());
        // Omitted when empty. createFromJSON then finds no array and builds an empty list, so the
        // round trip matches.
        if(slotsToUpdate.size() > 0) {
            JSONArray slotsToUpdate = new JSONArray();
            for(int i=0;i<this.slotsToUpdate.size();++i) {
                slotsToUpdate.put(this.slotsToUpdate.get(i));
            }
            json.putValue("slots_to_update", slotsToUpdate);
        }

        return json;
    }

    @Override
    public final int hashCode() {
        // slotsToUpdate is left out here but checked in equals. Equal objects still get equal hash
        // codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((localResult == null) ? 0 : localResult.hashCode());
        result = prime * result + ((remoteResult == null) ? 0 : remoteResult.hashCode());
        result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a CompositeRecognitionResult never equals a plain
        // HybridRecognitionResult.
        if (getClass() != obj.getClass())
            return false;
        HybridRecognitionResult other = (HybridRecognitionResult) obj;
        if (localResult == null) {
            if (other.localResult != null)
                return false;
        } else if (!localResult.equals(other.localResult))
            return false;
        if (remoteResult == null) {
            if (other.remoteResult != null)
                return false;
        } else if (!remoteResult.equals(other.remoteResult))
            return false;
        if (result == null) {
            if (other.result != null)
                return false;
        } else if (!result.equals(other.result))
            return false;
        if(slotsToUpdate == null) {
            if(other.slotsToUpdate != null)
                return false;
        } else if(!slotsToUpdate.equals(other.slotsToUpdate))
            return false;

        return true;
    }
    
    /**
     * Creates a hybrid recognition result from a JSON object. 
     * @param jsonObject The JSON object 
     * @return The hybrid recognition result
     * @throws JSONException 
     */
    public static HybridRecognitionResult createFromJSON(JSONObject jsonObject) throws JSONException
    {
        JSONObject jsonResultJS = jsonObject.optJSONObject("result");
        JSONObject localResultJS = jsonObject.optJSONObject("local");
        JSONObject remoteResultJS = jsonObject.optJSONObject("remote");
        JSONArray slotsToUpdateJS = jsonObject.optJSONArray("slots_to_update");
        ArrayList<String> slotsToUpdate = null;
        if(slotsToUpdateJS != null) {
            slotsToUpdate = new ArrayList<String>(slotsToUpdateJS.length());
            for(int i=0;i<slotsToUpdateJS.length();i++) {
                slotsToUpdate.add(slotsToUpdateJS.getString(i));
            }
        }

        InterpretedRecognition localResult = (localResultJS == null ? null : InterpretedRecognition.createFromJSON(localResultJS));
        InterpretedRecognition remoteResult = (remoteResultJS == null ? null : InterpretedRecognition.createFromJSON(remoteResultJS));
        InterpretedRecognition result = (jsonResultJS == null ? null : InterpretedRecognition.createFromJSON(jsonResultJS));
    	return new HybridRecognitionResult(localResult, remoteResult, result, slotsToUpdate);
    }

	/**
	 * Base results hold no raw data and return null. CompositeRecognitionResult overrides these
	 * three getters.
	 */
	public List<CloudRecognitionResult> getRawRemoteResults() {
		return null;
	}

	public LocalRecognitionResult getRawLocalResult() {
		return null;
	}

	public CloudRecognitionError getEventualRemoteError() {
		return null;
	}
}
