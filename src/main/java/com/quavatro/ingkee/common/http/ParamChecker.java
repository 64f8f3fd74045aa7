package com.quavatro.ingkee.common.http;

import com.quavatro.ingkee.common.http.annotation.When;
import com.quavatro.ingkee.common.http.builder.URLBuilder;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 请求参数检查器，params中存放了请求参数，请求参数包含了@ParamRule的注解会自动检测
 * 如果规则是非法的，则抛出异常
 */
public class ParamChecker {


    /**
     * Throws IllegalArgumentException at the first violated rule. If either map is null, all
     * checks are skipped. Fields without ParamRule are ignored.
     */
    public static void checkRequiredParams(String apiName, Map<String, Field> paramRuleMap, Map<String, Object> params) {

        if (paramRuleMap == null || params == null) return;

        for(Map.Entry<String, Field> entry : paramRuleMap.entrySet()) {
            URLBuilder.ParamRule rule = entry.getValue().getAnnotation(URLBuilder.ParamRule.class);
            if (rule == null) continue;
            //If the field is bound to other keys
            //it must not be null when any bound key is not null
            if (rule.when() == When.BIND || rule.bindKeys().length > 0) {
                if (params.get(entry.getKey()) != null) {
                    //You have input the field, no need to check others
                    continue;
                }
                // The message names the first bound key found non-null.
                for (String key : rule.bindKeys()) {
                    if (params.get(key) != null) {
                        throw new IllegalArgumentException("接口" + apiName + "的参数" + entry.getKey() + "与" + key + "绑定," + entry.getKey() + "不能为Null");
                    }
                }
            } else if (rule.when() == When.ALWAYS) {
                // A key missing from params counts the same as a null value.
                if (params.get(entry.getKey()) == null) {
                    throw new IllegalArgumentException("接口" + apiName + "的参数" + entry.getKey() + "不能为Null");
                }
            }
        }
    }
}
