package com.quavatro.ingkee.common.server.request;

import com.quavatro.ingkee.common.http.param.ParamEntity;

import java.io.File;

/**
 * A file to upload to a given address: method "PUT" or else POST, headers in headerMap, the task
 * named by taskTag (the address when none is given).
 */
public class ReqUploadParam extends ParamEntity {

    public String method;
    public File file;
    public String taskTag;

    public ReqUploadParam(String url, File file) {
        this.url = url;
        this.file = file;
        this.taskTag = url;
    }
}
