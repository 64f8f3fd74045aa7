/*
 * URL builder for CDN uploads that supplies no cache key, no extra headers and no extra params,
 * and leaves URLs unchanged.
 */
package com.quavatro.ingkee.common.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * cdn文件上传配置Build
 */
public class InkeCdnUpLoadUrlBuild extends BaseURLBuilder{
    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    protected LinkedHashMap<String, String> getAtomHeaderMap(String url) {
       return null;
    }

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return null;
    }

    @Override
    public byte getReqType() {
        return 3;
    }

    /**
     * The URL is returned as it is, with no encryption applied.
     */
    @Override
    public String urlEncryption(String url) {
        return url;
    }
}
