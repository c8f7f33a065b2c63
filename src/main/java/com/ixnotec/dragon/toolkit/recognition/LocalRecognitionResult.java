package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the result from a local recognition operation.
 */
public abstract class LocalRecognitionResult {

	/**
	 * The raw recognition result, or null if it could not be parsed.
	 */
	final protected JSONObject _rawResult;

	/**
	 * Creates a new instance with the provided parameter.
	 * @param	rawResult	The raw recognition result as a JSON string.
	 */
	public LocalRecognitionResult(String rawResult) {
		Preconditions.checkNotEmpty("rawResultStr", rawResult);

		JSONObject resultInJson = null;
		try
		{
			resultInJson = new JSONObject(rawResult);
		}
		catch (JSONException e)
		{
			// Parse failures do not throw. They are logged and _rawResult stays null, so
			// getRawResult can return null.
			Logger.error(this, "Unable to parse raw result.", e);
		}

		_rawResult = resultInJson;
	}
	
	/**
	 * Creates a new instance with the provided parameter.
	 *
	 */
    public LocalRecognitionResult(JSONObject rawResult) {

        Preconditions.checkNotNull("rawResult", (Object) rawResult);
        Objects.toString(rawResult);
        // The object is stored as given, so later changes made by the caller show through
        // getRawResult.
        _rawResult = rawResult;
    }

	/**
	 * Get the raw results.
	 * @return A JSONObject that includes custom information from the recognition operation.
	 */
	public JSONObject getRawResult()
	{
		return _rawResult;
	}

	@Override
	public String toString()
	{
		return "LocalRecognitionResult [_rawResult=" + _rawResult + "]";
	}

}
