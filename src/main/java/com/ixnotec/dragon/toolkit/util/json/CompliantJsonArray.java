package com.ixnotec.dragon.toolkit.util.json;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import org.json.JSONArray;

public final class CompliantJsonArray extends JSONArray {
    /**
     * Compliant values are stored as their JSON form rather than as the object itself. Always
     * returns true.
     */
    public final boolean add(Object value) {
        if (value instanceof JSONCompliant) {
            this.put(((JSONCompliant) value).toJSON());
        } else {
            this.put(value);
        }

        return true;
    }
}
