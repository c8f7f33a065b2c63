package com.ixnotec.dragon.toolkit.util.json;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompliantJsonObject extends JSONObject {
	/**
	 * Add the JSON representation of a {@link JSONCompliant} to this object for a given name.
	 * 
	 * @param name The name of the value
	 * @param value The value to add
	 * @return true if successfully placed in the object, false on error
	 */
	public final boolean putCompliant(String name, JSONCompliant value) {
		// A null value returns false and leaves any existing entry for the name untouched.
		if (value != null) {
			try {
				this.put(name, value.toJSON());
				return true;
			} catch (JSONException e) {
				Logger.error(this, "Error adding to JSON");
			}
		}
		return false;
	}

	/**
	 * Add a value into this object for a given name.
	 * 
	 * @param name Name of the value
	 * @param value Value to set
	 * @return true if everything went well, false on error
	 */
	public final boolean putValue(String name, Object value) {
		// Null is refused here rather than passed to put, which would remove the name.
		if (value != null) {
			try {
				this.put(name, value);
				return true;
			} catch (JSONException e) {
				Logger.error(this, "Error adding to JSON");
			}
		}
		return false;
	}

	/**
	 * Set a list of {@link JSONCompliant} objects in the JSON object.
	 * 
	 * @param name Name of the values
	 * @param list List of values
	 * @return true if set correctly, false on error.
	 */
	public final boolean putCompliantList(String name, List<? extends JSONCompliant> list) {
		if (list != null) {
			JSONArray array = new JSONArray();
			for (JSONCompliant value : list) {
				// A null JSON form aborts the whole list and leaves the object unchanged.
				JSONObject json = value.toJSON();
				if (json == null) {
					return false;
				}
				array.put(json);
			}
			return putValue(name, array);
		}
		return false;
	}

	/**
	 * Set a list of String as a JSON array in the JSON object.
	 * 
	 * @param name Name of the values
	 * @param list List of values
	 * @return true if set correctly, false on error.
	 */
	public final boolean putStringList(String name, List<String> list) {
		// Null entries are passed to the array as they are.
		if (list != null) {
			JSONArray array = new JSONArray();
			for (String value : list) {
				array.put(value);
			}
			return putValue(name, array);
		}
		return false;
	}
}
