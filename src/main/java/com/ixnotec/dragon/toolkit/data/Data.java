package com.ixnotec.dragon.toolkit.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A typed value exchanged with the speech services: an integer, a string, a sequence of values or
 * a dictionary of named values. {@link #getType()} tells which.
 */
public abstract class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Type of {@link Integer}. */
    public static final int TYPE_INTEGER = 192;
    /** Type of {@link String}. */
    public static final int TYPE_STRING = 193;
    /** Type of {@link Sequence}. */
    public static final int TYPE_SEQUENCE = 16;
    /** Type of {@link Dictionary}. */
    public static final int TYPE_DICTIONARY = 224;

    private final int type;

    Data(int type) {
        this.type = type;
    }

    /** One of the TYPE_ constants. */
    public int getType() {
        return this.type;
    }

    /** The JSON form: a number, a string, an array or an object. */
    abstract Object toJSONValue();

    static Data fromJSONValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return Dictionary.createFromJSON((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Sequence sequence = new Sequence();
            for (int i = 0; i < array.length(); i++) {
                sequence.add(fromJSONValue(array.get(i)));
            }
            return sequence;
        }
        if (value instanceof java.lang.Integer || value instanceof Long || value instanceof Short) {
            return new Integer(((Number) value).intValue());
        }
        return new String(java.lang.String.valueOf(value));
    }

    /** An integer value. */
    public static final class Integer extends Data {
        private static final long serialVersionUID = 1L;
        public final int value;

        public Integer(int value) {
            super(TYPE_INTEGER);
            this.value = value;
        }

        @Override
        Object toJSONValue() {
            return this.value;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Integer) && ((Integer) obj).value == this.value;
        }

        @Override
        public int hashCode() {
            return this.value;
        }

        @Override
        public java.lang.String toString() {
            return java.lang.String.valueOf(this.value);
        }
    }

    /** A string value. */
    public static final class String extends Data {
        private static final long serialVersionUID = 1L;
        public final java.lang.String value;

        public String(java.lang.String value) {
            super(TYPE_STRING);
            this.value = value;
        }

        @Override
        Object toJSONValue() {
            return this.value;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof String) && this.value.equals(((String) obj).value);
        }

        @Override
        public int hashCode() {
            return this.value.hashCode();
        }

        @Override
        public java.lang.String toString() {
            return this.value;
        }
    }

    /** An ordered list of values. */
    public static final class Sequence extends Data {
        private static final long serialVersionUID = 1L;
        private final ArrayList<Data> items = new ArrayList<Data>();

        public Sequence() {
            super(TYPE_SEQUENCE);
        }

        /** Appends a value. */
        public void add(Data value) {
            this.items.add(value);
        }

        public int size() {
            return this.items.size();
        }

        public Data get(int index) {
            return this.items.get(index);
        }

        /** The value at index when it is a dictionary, else null. */
        public Dictionary getDictionary(int index) {
            Data value = get(index);
            return (value instanceof Dictionary) ? (Dictionary) value : null;
        }

        @Override
        Object toJSONValue() {
            JSONArray array = new JSONArray();
            for (Data item : this.items) {
                array.put(item.toJSONValue());
            }
            return array;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Sequence) && this.items.equals(((Sequence) obj).items);
        }

        @Override
        public int hashCode() {
            return this.items.hashCode();
        }

        @Override
        public java.lang.String toString() {
            return toJSONValue().toString();
        }
    }

    /** Named values, kept in insertion order. */
    public static final class Dictionary extends Data {
        private static final long serialVersionUID = 1L;
        private final LinkedHashMap<java.lang.String, Data> entries = new LinkedHashMap<java.lang.String, Data>();

        public Dictionary() {
            super(TYPE_DICTIONARY);
        }

        public void put(java.lang.String key, java.lang.String value) {
            this.entries.put(key, new String(value));
        }

        public void put(java.lang.String key, int value) {
            this.entries.put(key, new Integer(value));
        }

        public void put(java.lang.String key, Data value) {
            this.entries.put(key, value);
        }

        /** Copies every entry of other into this dictionary. */
        public void putAll(Dictionary other) {
            this.entries.putAll(other.entries);
        }

        public Data get(java.lang.String key) {
            return this.entries.get(key);
        }

        /** The value of key when it is a string, else null. */
        public String getString(java.lang.String key) {
            Data value = get(key);
            return (value instanceof String) ? (String) value : null;
        }

        /** The value of key when it is an integer, else null. */
        public Integer getInt(java.lang.String key) {
            Data value = get(key);
            return (value instanceof Integer) ? (Integer) value : null;
        }

        /** The value of key when it is a sequence, else null. */
        public Sequence getSequence(java.lang.String key) {
            Data value = get(key);
            return (value instanceof Sequence) ? (Sequence) value : null;
        }

        /** The value of key when it is a dictionary, else null. */
        public Dictionary getDictionary(java.lang.String key) {
            Data value = get(key);
            return (value instanceof Dictionary) ? (Dictionary) value : null;
        }

        public Set<Map.Entry<java.lang.String, Data>> getEntries() {
            return Collections.unmodifiableMap(this.entries).entrySet();
        }

        public JSONObject toJSON() {
            return (JSONObject) toJSONValue();
        }

        @Override
        Object toJSONValue() {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<java.lang.String, Data> entry : this.entries.entrySet()) {
                    json.put(entry.getKey(), entry.getValue().toJSONValue());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        /** The dictionary a JSON object stands for: objects, arrays, integers and strings map to their Data types. */
        public static Dictionary createFromJSON(JSONObject json) throws JSONException {
            Dictionary dictionary = new Dictionary();
            Iterator<java.lang.String> keys = json.keys();
            while (keys.hasNext()) {
                java.lang.String key = keys.next();
                dictionary.put(key, fromJSONValue(json.get(key)));
            }
            return dictionary;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Dictionary) && this.entries.equals(((Dictionary) obj).entries);
        }

        @Override
        public int hashCode() {
            return this.entries.hashCode();
        }

        @Override
        public java.lang.String toString() {
            return toJSONValue().toString();
        }
    }
}
