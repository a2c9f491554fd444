/*
 * Wraps one shared Gson instance so that parse failures come back as null instead of exceptions.
 */
package com.lanmevel.ssd.wangyal.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Parses json into cls; null when the text is not valid JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson itself also returns null for null or empty input, so a null result does not by
            // itself mean the text was malformed.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
