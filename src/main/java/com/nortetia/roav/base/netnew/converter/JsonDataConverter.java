package com.nortetia.roav.base.netnew.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonDataConverter implements IDataConverter {
    @Override
    public <T> T convert(String data, Class<T> clazz) {
        if (data == null || clazz == null) {
            return null;
        }
        T tmp = null;
        Gson gson = new Gson();
        try {
            // A malformed payload is printed and becomes null, so callers must null-check the
            // result.
            tmp = gson.fromJson(data, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
