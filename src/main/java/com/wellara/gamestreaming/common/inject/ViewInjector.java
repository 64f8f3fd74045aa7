package com.wellara.gamestreaming.common.inject;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Sets the fields of a target marked with @InjectView or @ViewId to the views of the given root
 * that carry those ids.
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (injectView == null && viewId == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(injectView != null ? injectView.id() : viewId.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
