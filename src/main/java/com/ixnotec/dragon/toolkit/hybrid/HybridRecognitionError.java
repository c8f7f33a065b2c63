package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.elvis.ElvisError;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;
import com.ixnotec.dragon.toolkit.vocon.VoconError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error container class that is or may be provided to the {@link HybridRecognizer.Listener#onError(HybridRecognitionError)}
 * method. 
 *
 */
public final class HybridRecognitionError implements JSONCompliant
{
    /**
     * Each source's error and interpretation exception are independent. Any combination may be
     * set, and unset ones are null.
     */
    private ElvisError elvisError;
    private VoconError voconError;
    private InterpretException elvisInterpretationException;
    private InterpretException voconInterpretationException;
    private InterpretException cloudInterpretationException;
    private CloudRecognitionError cloudError;

    /**
     * Sets the Elvis recognition error.
     * @param e the recognition error
     */
    final void setElvisError(final ElvisError e) {
        // Setters are package-private, so only code in this package fills an error.
        this.elvisError = e;
    }

    /**
     * Sets the Elvis interpretation exception. 
     * @param e the interpretation exception
     */
    final void setElvisInterpretationException(final InterpretException e) {
        this.elvisInterpretationException = e;
    }

    /**
     * Sets the Vocon recognition error.
     * @param e the recognition error
     */
    final void setVoconError(final VoconError e) {
        this.voconError = e;
    }

    /**
     * Sets the Vocon interpretation exception.
     * @param e the interpretation exception
     */
    final void setVoconInterpretationException(final InterpretException e) {
        this.voconInterpretationException = e;
    }
    
    /**
     * Sets the cloud recognition error.
     * @param e the error
     */
    final void setCloudError(final CloudRecognitionError e) {
    	this.cloudError = e;
    }

    /**
     * Sets the cloud interpretation exception.
     * @param e the cloud interpretation exception
     */
    final void setCloudInterpretationException(final InterpretException e) {
        this.cloudInterpretationException = e;
    }
    
    /**
     * Returns any Elvis recognition error or null if none was returned.
     * @return the recognition error
     */
    public final ElvisError getElvisError() {
        return this.elvisError;
    }

    /**
     * Returns any Vocon recognition error or null if none was returned.
     * @return the recognition error
     */
    public final VoconError getVoconError() {
        return this.voconError;
    }
    
    /**
     * Returns the message of any Elvis interpretation exception or null if none was returned
     * @return the interpretation exception message
     */
    public final String getElvisInterpretationError() {
    	// Only the message is exposed, not the exception itself.
    	if (elvisInterpretationException == null)
    		return null;
        return elvisInterpretationException.getMessage();
    }
    
    /**
     * Returns the message of any Vocon interpretation exception or null if none was returned.
     * @return the interpretation exception message
     */
    public final String getVoconInterpretationError() {
        if (voconInterpretationException == null)
        	return null;
        return voconInterpretationException.getMessage();
    }
    
    /**
     * Returns any cloud recognition error or null if none was returned
     * @return the cloud recognition error
     */
    public final CloudRecognitionError getCloudError()
    {
    	return cloudError;
    }
    
    /**
     * Returns the message of any cloud interpretation exception or null if none was returned
     * @return the interpretation exception message
     */
    public final String getCloudInterpretationError() {
    	if (cloudInterpretationException == null)
    		return null;
        return cloudInterpretationException.getMessage();
    }

    /**
     * The JSON representation of this hybrid recognition error. 
     */
    @Override
    public final JSONObject toJSON()
    {
        // Keys written here must match those read in createFromJSON. Exception entries are written
        // only when set and carry only the message.
        final CompliantJsonObject json = new CompliantJsonObject();
        json.putCompliant("elvis", elvisError);
        json.putCompliant("vocon", voconError);
        json.putCompliant("cloud", cloudError);
        if (elvisInterpretationException != null)
            json.putValue("elvis_ex", elvisInterpretationException.getMessage());
        if (voconInterpretationException != null)
            json.putValue("vocon_ex", voconInterpretationException.getMessage());
        if (cloudInterpretationException != null)
        	json.putValue("cloud_ex", cloudInterpretationException.getMessage());
        
        return json;
    }
    
    /**
     * Creates a hybrid recognition error from a JSON object. 
     * @param jsonObject The JSON object
     * @return The hybrid recognition error
     * @throws JSONException 
     */
    public static HybridRecognitionError createFromJSON(JSONObject jsonObject) throws JSONException
    {
    	// Absent keys stay null. optString is given null as the fallback, so a missing "elvis_ex"
    	// gives no exception rather than an empty one.
    	JSONObject jsonElvis = jsonObject.optJSONObject("elvis");
    	JSONObject jsonVocon = jsonObject.optJSONObject("vocon");
    	JSONObject jsonCloud = jsonObject.optJSONObject("cloud");
    	
    	String elvisEx = jsonObject.optString("elvis_ex", null);
    	String voconEx = jsonObject.optString("vocon_ex", null);
    	String cloudEx = jsonObject.optString("cloud_ex", null);
    	
    	// Each nested error is parsed only if its object is present, and its parser may throw
    	// JSONException.
    	ElvisError elvisError = jsonElvis == null ? null : ElvisError.createFromJSON(jsonElvis);
    	VoconError voconError = jsonVocon == null ? null : VoconError.createFromJSON(jsonVocon);
        CloudRecognitionError cloudError = jsonCloud == null ? null : CloudRecognitionError.createFromJSON(jsonCloud);
    	
        // Rebuilt exceptions hold only the stored message. Type, cause and stack trace are not
        // restored.
        HybridRecognitionError result = new HybridRecognitionError();
    	result.elvisError = elvisError;
    	result.voconError = voconError;
    	result.cloudError = cloudError;
    	if (elvisEx != null)
    		result.elvisInterpretationException = new InterpretException(elvisEx);
    	if (voconEx != null)
    		result.voconInterpretationException = new InterpretException(voconEx);
    	if (cloudEx != null)
    		result.cloudInterpretationException = new InterpretException(cloudEx);
    	return result;
    }
}
