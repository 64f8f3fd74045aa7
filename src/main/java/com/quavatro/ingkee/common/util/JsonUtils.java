/*
 * Thin Gson wrappers that serialize an object to JSON and parse JSON into a given class.
 */
package com.quavatro.ingkee.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    public static String toJson(Object ob) {
        // A null input and a serialization error both return null, so callers cannot tell the two
        // apart.
        if (ob == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String str = gson.toJson(ob);
            return str;
        } catch (Exception ext) {
            ext.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike toJson, this method lets any parse exception from Gson propagate to the caller.
     */
    public static <E> E fromJson(String json, Class<E> cls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        E obj = gson.fromJson(json, cls);
        return obj;
    }
}
