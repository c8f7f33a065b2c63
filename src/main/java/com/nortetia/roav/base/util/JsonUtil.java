package com.nortetia.roav.base.util;

import com.google.gson.Gson;

/**
 * JSON helpers over Gson.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
