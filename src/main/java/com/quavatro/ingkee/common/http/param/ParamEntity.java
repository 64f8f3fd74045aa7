/*
 * Base for request parameter objects: fluent setters fill a public url and header map, and each
 * returns this so calls can be chained.
 */
package com.quavatro.ingkee.common.http.param;

import java.util.LinkedHashMap;

public abstract class ParamEntity implements IParamEntity {

    public String url;

    public LinkedHashMap headerMap;

    public ParamEntity url(String url){
        this.url = url;
        return this;
    }

    public ParamEntity headers(LinkedHashMap headerMap){
        this.headerMap = headerMap;
        return this;
    }
}
