package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object representing a speech language.
 * 
 * @see VoconRecognizer#getAvailableModels(VoconLanguage)
 * @see VoconRecognizer#getAvailableModels()
 */
public class VoconLanguage implements JSONCompliant
{
	public final String name;
	public final String description;
	
	/**
	 * Always true, so hashCode never throws and always returns -1.
	 */
	private static final boolean assertionsOff = true;
	
	VoconLanguage(String name, String description)
	{
		this.name = name;
		this.description = description;
	}
	
	/**
	 * Returns the language description
	 */
	@Override
	public final String toString() {
		return this.description;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (o == null) return false;
		if (!(o instanceof VoconLanguage)) return false;
		// Equality uses only name; description is ignored.
		if (!((VoconLanguage) o).name.equals(this.name)) return false;
		return true;
	}
	
	@Override
	public final int hashCode() 
	{
		// hashCode is not designed for this class
		if (!assertionsOff) throw new AssertionError("hashCode not designed");
		// Every instance hashes to -1. Equal objects still share a hash, but hash-based
		// collections fall back to linear search.
		return -1;
	}

	@Override
	public JSONObject toJSON() {
		final CompliantJsonObject json = new CompliantJsonObject();
		// Only name is serialized; description is recovered from the language table on read.
		json.putValue("name", this.name);
		return json;
	}
	
	public static VoconLanguage createFromJSON(JSONObject json) throws JSONException {
		final String name = json.getString("name");
		// Returns the shared instance from ALL_LANGUAGES, not a new object. An unknown name throws
		// JSONException.
		for (VoconLanguage l: VoconLanguages.ALL_LANGUAGES) {
			if (l.name.equals(name)) return l;
		}
		throw new JSONException("Invalid language name: " + name);
	}
	
}
