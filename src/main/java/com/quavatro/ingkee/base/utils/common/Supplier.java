/*
 * Produces a value on demand each time get is called.
 */
package com.quavatro.ingkee.base.utils.common;

public interface Supplier<T> {
    T get();
}
