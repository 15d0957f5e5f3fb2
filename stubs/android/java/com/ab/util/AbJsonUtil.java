// Stand-in for the AndBase library (com.ab.*): JSON to bean through Gson.
package com.ab.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class AbJsonUtil {

    private static final Gson GSON = new Gson();

    /** The bean read from json, or null if json is null or can't be read. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
