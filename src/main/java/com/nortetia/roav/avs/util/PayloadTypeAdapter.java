package com.nortetia.roav.avs.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nortetia.roav.avs.data.Payload;

import java.lang.reflect.Type;
import java.util.Map;

public final class PayloadTypeAdapter {

    public static class Serializer implements JsonSerializer<Payload> {

        @Override
        public JsonElement serialize(Payload src, Type typeOfSrc, JsonSerializationContext context) {
            // Only the map from getData is written; no wrapper around Payload appears in the JSON.
            return context.serialize(src.getData());
        }
    }

    public static class Deserializer implements JsonDeserializer<Payload> {

        @SuppressWarnings("unchecked")
        @Override
        public Payload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The JSON is read as a raw Map and wrapped; any nested objects are left as whatever
            // Gson chooses for Map values.
            return new Payload((Map) context.deserialize(json, Map.class));
        }
    }
}
