package com.quavatro.ingkee.common.server.request;

import com.quavatro.ingkee.common.server.model.HttpHeaders;

import java.io.File;

/**
 * One file sent to an address with its headers; the subclass gives the HTTP method.
 */
public abstract class BaseRequest {

    public final String url;
    public HttpHeaders headers = new HttpHeaders();
    public File file;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public abstract String getMethod();

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
