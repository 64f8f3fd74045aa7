package com.quavatro.ingkee.base.utils.function;

public interface Lazy<T> {
    T get();
}
