/*
 * Parser base for replies whose JSON carries a dm_error code and an error_msg text. A code of 0 is
 * success, while any other code or a null object fails. A missing message falls back to the
 * default retry prompt. Its parse override repeats the base flow and logs under its own tag.
 */
package com.quavatro.ingkee.common.http.parser;

import android.util.Log;

import org.json.JSONObject;

public abstract class BaseInkeResponser extends BaseParser {
    protected final String keyErrorCode = "dm_error";
    protected final String keyErrorMsg = "error_msg";
    protected final String keyExpireTime = "expire_time";
    protected final int successCode = 0;
    protected final String defaultErrorMsg = "网络不稳定，请重试";

    public BaseInkeResponser() {
    }

    @Override
    public void parse(String result) {
        try {
            JSONObject jsonObject = this.parseJson(result);
            if(this.isValid()) {
                this.parseBody(result, jsonObject);
            }
        } catch (Exception e) {
            this.valid = false;
            Log.e("BaseInkeResponser", "parser:error: " + e.getMessage());
        }

    }

    @Override
    public boolean checkResult(JSONObject jo) {
        if(jo != null) {
            // A missing dm_error reads as 0, so a JSON object without that key counts as success;
            // for example, {"a":1} is valid.
            this.code = jo.optInt("dm_error", 0);
            this.message = jo.optString("error_msg", "网络不稳定，请重试");
            if(this.code == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public abstract void parseBody(String result, JSONObject jsonObject);
}
