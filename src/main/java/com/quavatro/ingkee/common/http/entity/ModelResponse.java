package com.quavatro.ingkee.common.http.entity;

import com.quavatro.ingkee.common.http.parser.BaseInkeResponser;
import com.quavatro.ingkee.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * A reply read whole into a model of the given class; it succeeds when dm_error is 0.
 */
public class ModelResponse<T> extends BaseInkeResponser {

    private final Class<T> modelClass;
    private T model;

    public ModelResponse(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public void parseBody(String result, JSONObject jsonObject) {
        model = JsonUtils.fromJson(result, modelClass);
    }

    public boolean isSuccess() {
        return isValid();
    }

    public T getModel() {
        return model;
    }
}
