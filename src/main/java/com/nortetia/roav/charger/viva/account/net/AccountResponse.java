package com.nortetia.roav.charger.viva.account.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * A successful (below 400) answer of the account server: its HTTP code and JSON body.
 */
public class AccountResponse {

    private final int mCode;
    private final String mBody;

    public AccountResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public int code() {
        return mCode;
    }

    /**
     * Parses the body as T, skipping the outer wrapper when the body is an object holding one
     * object, such as {"user": {...}}. Null when the body is empty or not such JSON.
     */
    public <T> T getIgnoreOutside(Class<T> clazz) {
        try {
            JsonElement element = JsonParser.parseString(mBody);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            if (object.size() == 1) {
                Map.Entry<String, JsonElement> only = object.entrySet().iterator().next();
                if (only.getValue().isJsonObject()) {
                    object = only.getValue().getAsJsonObject();
                }
            }
            return new Gson().fromJson(object, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
