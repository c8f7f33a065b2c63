package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object sent by vocon when an error occurs.
 * 
 */
public class VoconError implements JSONCompliant
{
	private final int reasonCode;
	private final String reason;
	
	public static class Reason 
	{
		/**
		 * Each code is an index into reasonMessages, so the constants and the array must stay in
		 * the same order.
		 */
		public static final int CANCELED = 0;
		public static final int AUDIO_FRAMES_DROPPED = 1;
		public static final int NO_RESULT = 2;
		public static final int CANT_START = 3;
		public static final int CONTEXT_DEF_ERROR = 4;
		public static final int WORDSLOT_DEF_ERROR = 5;
		public static final int FILE_ERROR = 6;
		public static final int MISSING_WORDLIST = 7;
		public static final int NOT_INITIALIZED = 8;
		
		public static final int LOAD_GRAMMAR_ERROR = 9;
		public static final int CREATE_WORDCLASS = 10;
		public static final int ADD_WORD_ERROR = 11;
		public static final int REMOVE_WORD_ERROR = 12;
		public static final int ATTACH_WORD_CLASS_ERROR = 13;
		public static final int CLEAR_GRAMMAR_ERROR = 14;
		public static final int CONTEXT_COMPILATION_ERROR = 15;
		public static final int FILE_SAVE_ERROR = 16;
		public static final int FILE_LOAD_ERROR = 17;
		/**
		 * 18 messages cover codes 0 to 17. A new code needs its message at the matching index.
		 */
		private static final String[] reasonMessages={
			"Recognition canceled", 
			"Audio frames dropped", 
			"No recognition result", 
			"Can't start", 
			"Context definition error",
			"WordSlot definition error",
			"File error",
			"Missing wordlist",
			"Vocon is not initialized.",
			"Vocon load grammar file error",
			"Vocon create word class error",
			"Vocon add word error",
			"Vocon remove word error",
			"Vocon attach word class error",
			"Vocon clear grammar error",
			"Vocon context compilation error",
			"Vocon save file error",
			"Vocon load File error"
		};
	}
	
	public VoconError(int reasonCode)
	{
		this.reasonCode=reasonCode;
		// No range check here: a code outside 0 to 17 throws ArrayIndexOutOfBoundsException.
		// createFromJSON checks the range first and throws JSONException instead.
		this.reason=Reason.reasonMessages[reasonCode];
	}
	
	public int getReasonCode() {
	    return reasonCode;
	}
	
	public String getReason() {
	    return reason;
	}
	
	@Override
	public final String toString() {
		return this.reason;
	}
	
	/**
	 * Returns a JSONObject representing the error.
	 * 
	 * Note that the reason description is not included in the JSONObject, it is
	 * derived from the reason code.
	 * 
	 * @see #createFromJSON(JSONObject)
	 */
	@Override
	public JSONObject toJSON()
	{
		final CompliantJsonObject json = new CompliantJsonObject();
		// Only the code is written; the reason text is rebuilt from reasonMessages when the JSON
		// is read back.
		json.putValue("code", reasonCode);
		return json;
	}

	/**
	 * Converts a JSON object to a VoconError instance.
	 * 
	 * @param json The JSONObject representation of the VoconError instance
	 * 
	 * @return The VoconError instance
	 * 
	 * @throws JSONException
	 * 
	 * @see #toJSON()
	 */
	public static VoconError createFromJSON(JSONObject json) throws JSONException
	{
		final int code = json.getInt("code");
		// Bounds come from the message table, so a new code is accepted as soon as its message is
		// added.
		if (code < 0 || code >= VoconError.Reason.reasonMessages.length) throw new JSONException("Invalid code");
		return new VoconError(code);
	}
}
