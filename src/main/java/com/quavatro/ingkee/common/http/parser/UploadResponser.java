/*
 * Parser for upload replies that keeps a raw body string and the upload parameters set by the
 * caller. checkResult always returns false, so parse marks any JSON reply invalid. parseBody,
 * which only logs the text, therefore runs only for empty input.
 */
package com.quavatro.ingkee.common.http.parser;

import android.util.Log;

import com.quavatro.ingkee.common.server.request.ReqUploadParam;

import org.json.JSONObject;

public class UploadResponser extends BaseParser {

    private static final String TAG = "d";
    private ReqUploadParam uploadParam;
    private String body;

    @Override
    public boolean checkResult(JSONObject jo) {
        return false;
    }

    @Override
    public void parseBody(String result, JSONObject jo) {
        Log.d(TAG, "parserBody: result:" + result);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ReqUploadParam getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(ReqUploadParam uploadParam) {
        this.uploadParam = uploadParam;
    }

    /**
     * Returns the upload param, ignoring any entity set through setParamEntity.
     */
    @Override
    public Object getParamEntity() {
        return uploadParam;
    }
}
