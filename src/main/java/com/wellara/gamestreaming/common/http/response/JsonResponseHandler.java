/*
 * Turns a response body into an instance of the class passed to the constructor, which callers
 * then read through getResult.
 */
package com.wellara.gamestreaming.common.http.response;

import com.quavatro.ingkee.common.http.parser.BaseInkeResponser;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.util.JsonUtils;

import org.json.JSONObject;

public class JsonResponseHandler<E> extends BaseInkeResponser {
    private static final String TAG = GenericResponser.class.getSimpleName();
    private Class<E> clazz;

    public JsonResponseHandler(Class<E> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void parseBody(String body, JSONObject jsonObject) {
        // Parses the raw body text and ignores the already-built JSON object.
        result = JsonUtils.fromJson(body, clazz);
    }

    /**
     * Returns null until parseBody has run.
     */
    public E getResult() {
        return result;
    }

    private E result;
}
