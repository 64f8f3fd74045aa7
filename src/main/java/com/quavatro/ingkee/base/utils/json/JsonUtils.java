/*
 * Serializes any object to a JSON string through one shared Gson instance.
 */
package com.quavatro.ingkee.base.utils.json;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public JsonUtils() {
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
