package com.quavatro.ingkee.base.utils.function;

public class Lazies {

    /**
     * Computes the value on the first get and keeps it.
     */
    public static <T> Lazy<T> memoize(final Lazy<T> delegate) {
        return new Lazy<T>() {
            private boolean computed;
            private T value;

            @Override
            public T get() {
                if (!computed) {
                    value = delegate.get();
                    computed = true;
                }
                return value;
            }
        };
    }

    public static <T> Lazy<T> synchronize(final Lazy<T> delegate) {
        return new Lazy<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }
}
