/*
 * Maps a successful reply whole onto a class given by the caller. parseBody hands the full raw
 * text to JsonUtils.fromJson, not the JSONObject that was already checked.
 */
package com.quavatro.ingkee.common.http.parser;

import com.quavatro.ingkee.common.util.JsonUtils;

import org.json.JSONObject;

public class GenericResponser<E> extends BaseInkeResponser {

    private Class<E> dataClass;
    private E data;

    public GenericResponser(Class<E> dataClass) {
        super();
        this.dataClass = dataClass;
    }

    @Override
    public void parseBody(String result, JSONObject jo) {
        data = JsonUtils.fromJson(result, dataClass);
    }

    /**
     * Stays null when the reply fails the dm_error check, since parseBody then never runs.
     */
    public E getData() {
        return data;
    }
}
