package com.nortetia.roav.avs.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The payload of an event, directive or context entry: a plain map of its fields. It is written as
 * the map alone (see PayloadTypeAdapter), and read back from any JSON object.
 */
public class Payload {

    private final Map<String, Object> data;

    public Payload(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Keeps the order of the put calls; a new builder gives an empty payload, sent as {}.
     */
    public static class Builder {

        private final Map<String, Object> data = new LinkedHashMap<>();


        public Builder put(String key, Object value) {
            data.put(key, value);
            return this;
        }

        public Payload build() {
            return new Payload(data);
        }
    }
}
