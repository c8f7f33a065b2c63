package com.nortetia.roav.avs.net.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nortetia.roav.avs.util.GsonFactory;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseParser {

    private static final Gson GSON = GsonFactory.getGson();

    private ResponseParser() {
    }

    /**
     * Returns null for a null response, a missing body or an I/O failure while reading; a
     * malformed body still throws from Gson.
     */
    public static <T> T getJsonBody(Response response,
                                    Class<T> requiredClass) {
        if (response == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        try {
            // The body can be read only once, so callers must not consume it before this.
            String json = body.string();
            if (json != null) {
                return GSON.fromJson(json, requiredClass);
            }
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Returns null for null, empty or whitespace-only text and for JSON that Gson rejects.
     */
    public static <T> T getJsonBody(String json,
                                    Class<T> requiredClass) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }

        try {
            return GSON.fromJson(json, requiredClass);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
