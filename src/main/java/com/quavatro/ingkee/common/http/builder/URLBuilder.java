/*
 * Contract for objects that produce a request's URL, params, headers, cache key and request type,
 * plus two runtime annotations. BuildRequest marks a request type with its builder class, tag,
 * path and cacheability. ParamRule marks a field with the condition under which it must be
 * non-null and the keys that bind it.
 */
package com.quavatro.ingkee.common.http.builder;

import android.support.annotation.WorkerThread;

import com.quavatro.ingkee.common.http.annotation.When;
import com.quavatro.ingkee.common.http.param.IParamEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description:URLBuilder Interface
 *
 * @ClassName URLBuilder
 */
public interface URLBuilder {

    /**
     * 获取Url
     * @return
     */
    String getUrl();

    /**
     * 获取参数
     *
     * @return
     */
    public Map<String, Object> getParams();

    /**
     * 获取公共参数
     *
     * @return
     */
    public Map<String, Object> getCommonParams();

    /**
     * 获取头部
     *
     * @return
     */
    public LinkedHashMap<String, String> getHeaderMap();

    /**
     * 获取用于请求缓存的唯一标识
     *
     * @return
     */
    public String getCacheKey();

    /**
     * 获取请求类型
     *
     * @return
     */
    public byte getReqType();

    public boolean isReTry();

    /**
     * Url加密
     *
     * @param url 需要加密的URL
     * @return 加密后的URL
     */
    public String urlEncryption(String url);

    /**
     * Parse the request annotation and params
     * @param buildRequest
     * @param params
     * @param entity
     */
    @WorkerThread
    void parse(BuildRequest buildRequest, Map<String, Field> params, IParamEntity entity);


    /**
     * Kept at runtime so it can be read by reflection, and allowed only on types.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface BuildRequest {

        String tag() default "";

        Class<? extends URLBuilder> builderClass();

        boolean cacheable() default false;

        String path() default "";

    }


    /**
     * ParamChecker reads this from fields: with BIND or any non-empty bindKeys, the field must be
     * non-null once any bound key's value is non-null; with ALWAYS it must always be non-null.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    @interface ParamRule {

        // The default is a one-element array holding an empty string, so its length is 1 and
        // ParamChecker takes the binding branch unless bindKeys is set to an empty array.
        String[] bindKeys() default "";

        When when() default When.ALWAYS;
    }



}
