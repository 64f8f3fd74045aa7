/*
 * Per-request options: the target URL, whether to force a refresh, whether caching is on, and a
 * request body.
 */
package com.quavatro.ingkee.common.http.request;

/**
 * 用来配置网络请求配置项的类
 */
public class RequestConfig {
    public String url;
    public boolean forceRefresh = false;
    public boolean cacheEnabled = true;
    public String body = "";

    public RequestConfig(String url) {
        this.url = url;
    }

    /**
     * Setting a body always turns caching off.
     */
    public void setBody(String body) {
        this.cacheEnabled = false;
        this.body = body;
    }
}
