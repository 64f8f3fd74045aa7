/*
 * Parses a reply string in two steps: parseJson builds a JSONObject and asks the subclass's
 * checkResult whether the reply succeeded, and parseBody then reads the payload only if the parser
 * is still valid. All results live in fields (valid, code, message, cached and the request's param
 * entity), which are set during parsing and read afterwards through the getters. clone delegates
 * to copy.
 */
package com.quavatro.ingkee.common.http.parser;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.common.http.param.IParamEntity;

import org.json.JSONObject;

public abstract class BaseParser implements Cloneable {

    private static final String TAG = "a";
    protected boolean cached = false;
    /**
     * Starts true, so an empty or null reply skips checkResult and still reaches parseBody, with
     * an empty JSONObject.
     */
    protected boolean valid = true;
    /**
     * -1 means no code has been read; checkResult implementations overwrite it from the reply.
     */
    protected int code = -1;
    private IParamEntity paramEntity;
    public String message;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public boolean isCached() {
        return this.cached;
    }

    public boolean isValid() {
        return this.valid;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public BaseParser copy() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the param entity and message references with
        // the original.
        return (BaseParser)super.clone();
    }

    public void parse(String result) {
        try {
            JSONObject jsonObject = this.parseJson(result);
            // An exception from either step is logged and marks the parser invalid; other fields
            // keep whatever was set before it was thrown.
            if(this.isValid()) {
                this.parseBody(result, jsonObject);
            }
        } catch (Exception e) {
            this.valid = false;
            Log.e(TAG, "parser:error: " + e.getMessage());
        }

    }

    public JSONObject parseJson(String result) {
        JSONObject jsonObject = null;
        if(!TextUtils.isEmpty(result)) {
            try {
                jsonObject = new JSONObject(result);
                // Validity comes from the subclass; for example, BaseInkeResponser returns true
                // only when dm_error is 0.
                this.valid = this.checkResult(jsonObject);
            } catch (Exception e) {
                // Text that is not JSON, such as an error page, is no reply: code -1 and invalid,
                // so parseBody does not run.
                this.code = -1;
                this.valid = false;
                e.printStackTrace();
            }
        }

        // Never returns null: callers get an empty object when the text was empty or could not be
        // parsed.
        jsonObject = jsonObject != null?jsonObject:new JSONObject();
        return jsonObject;
    }

    public abstract boolean checkResult(JSONObject jsonObject);

    public void setParamEntity(IParamEntity entity) {
        this.paramEntity = entity;
    }

    /**
     * UploadResponser overrides this to return its upload param instead of the entity set here.
     */
    public Object getParamEntity() {
        return this.paramEntity;
    }

    public abstract void parseBody(String result, JSONObject jsonObject);

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
