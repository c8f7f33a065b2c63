package com.ixnotec.dragon.toolkit.util;

import org.json.JSONObject;

/**
 * Implemented by types that CompliantJsonArray and CompliantJsonObject turn into nested JSON.
 */
public interface JSONCompliant {
    /**
     * Convert the data of this object to a JSON.
     * 
     * @return A JSON representation of this object
     */
    JSONObject toJSON();
}
