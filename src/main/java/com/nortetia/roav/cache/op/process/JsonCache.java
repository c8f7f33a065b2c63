package com.nortetia.roav.cache.op.process;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonCache extends BaseCache {

    /**
     * HTML escaping is off so characters such as < and = are stored literally instead of as
     * unicode escapes.
     */
    private static final Gson GSON
            = new GsonBuilder().disableHtmlEscaping().create();

    @Override
    public <T> T readObject(String path, Type type) {
        String json = readString(path);
        if (json == null) return null;
        T data = null;
        try {
            data = GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
        }
        return data;
    }

    @Override
    public boolean writeObject(String path, Object data, Type type) {
        String json = null;
        try {
            json = GSON.toJson(data, type);
        } catch (JsonSyntaxException e) {
            return false;
        }
        return writeString(path, json);
    }
}
