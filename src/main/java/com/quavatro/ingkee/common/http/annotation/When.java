/*
 * Conditions under which a field marked with ParamRule must be non-null in a request.
 */
package com.quavatro.ingkee.common.http.annotation;

public enum When {
    /**
     * 永远都会传入的参数。如果为null，肯定是有问题的。
     *
     */
    ALWAYS,
    /**
     * 与其他参数绑定，绑定的参数不为null时该参数不能为null
     *
     */
    BIND
}
