/*
 * Shared singleton that turns a parameter map into a single "k=v&k=v" string with the keys sorted,
 * so the same parameters always give the same text whatever order the caller's map iterates in.
 */
package com.lanmevel.ssd.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    private static final MapUtil instance = new MapUtil();

    public static MapUtil getInstance() {
        return instance;
    }

    /**
     * "k1=v1&k2=v2" with the keys in ascending order: the text that gets signed.
     */
    public String buildParamString(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts the keys in natural String order; for example {b=2, a=1} gives
        // "a=1&b=2". A null key makes the copy throw, and a null value is appended as "null".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            // The separator goes only between entries, so an empty map gives "".
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
