/*
 * Turns an annotated request entity into a ready URLBuilder. It instantiates the builder class the
 * annotation names, collects the entity's parameter fields by name, and has the builder parse them
 * before returning it.
 */
package com.quavatro.ingkee.common.http.builder;

import com.quavatro.ingkee.common.http.param.IParamEntity;
import com.quavatro.ingkee.common.http.param.ParamEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the URLBuilder named by an entity's {@link URLBuilder.BuildRequest} and hands it the
 * entity's public fields (constants and ParamEntity's own url/headerMap excepted).
 */
public class RequestBuilderFactory {

    public static URLBuilder create(IParamEntity entity) {
        URLBuilder.BuildRequest buildRequest = entity.getClass().getAnnotation(URLBuilder.BuildRequest.class);
        if (buildRequest == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + "没有BuildRequest注解");
        }
        URLBuilder builder;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is rethrown as
            // IllegalArgumentException with the cause attached.
            builder = buildRequest.builderClass().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("不能创建" + buildRequest.builderClass().getName(), e);
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        // getFields gives the public fields, including inherited ones. Static final constants and
        // fields declared in ParamEntity are not request parameters.
        for (Field field : entity.getClass().getFields()) {
            int mod = field.getModifiers();
            if ((Modifier.isStatic(mod) && Modifier.isFinal(mod)) || field.getDeclaringClass() == ParamEntity.class) {
                continue;
            }
            // Lets get read these public fields even when the entity class itself is not public.
            field.setAccessible(true);
            // The field name becomes the parameter key.
            fields.put(field.getName(), field);
        }
        builder.parse(buildRequest, fields, entity);
        return builder;
    }
}
