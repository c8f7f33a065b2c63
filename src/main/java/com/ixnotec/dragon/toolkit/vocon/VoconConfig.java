package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration for the Vocon engine.
 */
public class VoconConfig implements JSONCompliant {
	final String language;
	final int size;
	final String domain;
	final String acousticModelFile;
	final String clcFile;
	
	/**
	 * Constructor.
	 * 
	 * @param acousticModelFile String file name for the acoustic model.
	 * @param clcFile String file name for the CLC file.
	 */
	public VoconConfig(String acousticModelFile, String clcFile) {
		Preconditions.checkNotNull("acmodfile", acousticModelFile);
		Preconditions.checkNotNull("clcfile", clcFile);
		this.acousticModelFile = acousticModelFile; 
		this.clcFile = clcFile;
		this.language = null;
		// Size 0 and a null language mark a file-based configuration; toJSON picks its branch
		// based on the null language.
		this.size = 0;
		this.domain = null;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param language the language.
	 */
	public VoconConfig (VoconLanguage language) {
		// -1 and "unspecified" act as defaults for size and domain.
		this(language, -1, "unspecified");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param language the language.
	 */
	public VoconConfig (Language language) {
		this(language, -1, "unspecified");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param language the language.
	 * @param size the model size.
	 * @param domain The String domain.  Must not be null.
	 */
	@Deprecated
	public VoconConfig (VoconLanguage language, int size, String domain) {
		Preconditions.checkNotNull("language", language);
		Preconditions.checkNotNull("domain", domain);
		this.acousticModelFile = null;
		this.clcFile = null;
		this.language = language.name;
		this.size = size;
		this.domain = domain;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param language the language.
	 * @param size the model size.
	 * @param domain The String domain.  Must not be null.
	 */
	@Deprecated
	public VoconConfig (Language language, int size, String domain) {
		Preconditions.checkNotNull("language", language);
		Preconditions.checkNotNull("domain", domain);
		this.acousticModelFile = null;
		this.clcFile = null;
		this.language = language.getVoconLanguage().name;
		this.size = size;
		this.domain = domain;
	}
	
	/**
	 * Used only by createFromJSON and skips the null checks, so a JSON with missing fields fails
	 * in getString or getInt instead.
	 */
	private VoconConfig (String language, int size, String domain) {
		this.acousticModelFile = null;
		this.clcFile = null;
		this.language = language;
		this.size = size;
		this.domain = domain;
	}
	
	@Override
	public JSONObject toJSON() {
		CompliantJsonObject json = new CompliantJsonObject();
		// A language-based config writes only language, size and domain; a file-based config
		// writes only the two file names.
		if (this.language != null) {
			json.putValue("language", this.language);
			json.putValue("size", this.size);
			json.putValue("domain", this.domain);
		} else {
			json.putValue("acmodfile", this.acousticModelFile);
			json.putValue("clcfile", this.clcFile);
		}
		return json;
	}
	
	public static VoconConfig createFromJSON(JSONObject json) throws JSONException {
		String acoustic = json.optString("acmodfile", null);
		String clc = json.optString("clcfile", null);
		// Both file names must be present to take the file path; if only one is present, the
		// language fields are read and must exist.
		if (acoustic == null || clc == null) {
			return new VoconConfig(json.getString("language"), json.getInt("size"), json.getString("domain"));
		}
		return new VoconConfig(acoustic, clc);
	}
}
