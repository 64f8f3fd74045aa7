package com.quavatro.ingkee.common.http.builder;

import android.text.TextUtils;

import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.http.ParamChecker;
import com.quavatro.ingkee.common.http.param.IParamEntity;
import com.quavatro.ingkee.common.http.param.ParamEntity;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URLBuilder over a request entity: the URL is the service-info entry named by the entity's
 * BuildRequest tag (or path), or the entity's own url; the params are its public fields that are
 * set; subclasses give the common (atom) params, the headers and the body type.
 */
public abstract class BaseURLBuilder implements URLBuilder {

    protected BuildRequest buildRequest;
    protected IParamEntity entity;
    protected String url;
    protected Map<String, Object> params = new LinkedHashMap<>();

    /**
     * Headers of the request, from the service-info key or URL.
     */
    protected abstract LinkedHashMap<String, String> getAtomHeaderMap(String url);

    /**
     * Parameters every request of this kind carries in its query.
     */
    protected abstract Map<String, String> getAtomParamsMap();

    @Override
    public abstract byte getReqType();

    @Override
    public void parse(BuildRequest buildRequest, Map<String, Field> fields, IParamEntity entity) {
        this.buildRequest = buildRequest;
        this.entity = entity;
        String key = getServiceKey();
        if (entity instanceof ParamEntity && !TextUtils.isEmpty(((ParamEntity) entity).url)) {
            url = ((ParamEntity) entity).url;
        } else if (!TextUtils.isEmpty(key)) {
            url = ServiceInfoManager.getInstance().getUrl(key);
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("接口" + key + "没有配置地址");
        }
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            try {
                Object value = entry.getValue().get(entity);
                if (value != null) {
                    params.put(entry.getKey(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        ParamChecker.checkRequiredParams(key, fields, params);
    }

    protected String getServiceKey() {
        return !TextUtils.isEmpty(buildRequest.tag()) ? buildRequest.tag() : buildRequest.path();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public Map<String, Object> getCommonParams() {
        Map<String, Object> common = new LinkedHashMap<>();
        Map<String, String> atom = getAtomParamsMap();
        if (atom != null) {
            for (Map.Entry<String, String> entry : atom.entrySet()) {
                if (entry.getValue() != null) {
                    common.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return common;
    }

    @Override
    public LinkedHashMap<String, String> getHeaderMap() {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        LinkedHashMap<String, String> atom = getAtomHeaderMap(url);
        if (atom != null) {
            headers.putAll(atom);
        }
        if (entity instanceof ParamEntity && ((ParamEntity) entity).headerMap != null) {
            for (Object k : ((ParamEntity) entity).headerMap.keySet()) {
                headers.put(String.valueOf(k), String.valueOf(((ParamEntity) entity).headerMap.get(k)));
            }
        }
        return headers;
    }

    /**
     * The URL with the request's own params: one cache entry per distinct request.
     */
    @Override
    public String getCacheKey() {
        return UrlParams.appendParams(url, params);
    }

    @Override
    public boolean isReTry() {
        return false;
    }

    @Override
    public String urlEncryption(String url) {
        return url;
    }
}
