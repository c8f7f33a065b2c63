package com.nortetia.roav.avs.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetia.roav.avs.data.Payload;

public final class GsonFactory {

    private GsonFactory() {
    }

    /**
     * A new Gson instance is built on every call.
     */
    public static Gson getGson() {
        // Registering both adapters for Payload makes it serialize as its data map alone and read
        // back from a plain JSON object.
        return new GsonBuilder()
                .registerTypeAdapter(Payload.class, new PayloadTypeAdapter.Deserializer())
                .registerTypeAdapter(Payload.class, new PayloadTypeAdapter.Serializer())
                .create();
    }
}
